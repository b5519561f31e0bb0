/*
 * Stand-in for a Velocity type that the node fragment names, under its name in the fragment;
 * the rest of that engine is not part of this project. A token of the template: its text d
 * and the next token e.
 */
package org.apache.velocity.d.d;

public class b_2 {
    public String d;
    public b_2 e;
}
