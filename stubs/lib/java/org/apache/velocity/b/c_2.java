/*
 * Stand-in for a Velocity type that the node fragment names, under its name in the fragment;
 * the rest of that engine is not part of this project. The context a node is evaluated in.
 */
package org.apache.velocity.b;

public interface c_2 {
}
