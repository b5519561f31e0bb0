/*
 * Stand-in for a Velocity type that the node fragment names, under its name in the fragment;
 * the rest of that engine is not part of this project. A template resource.
 */
package org.apache.velocity.d.e;

public class a_2 {
}
