/*
 * Stand-in for a Velocity type that the node fragment names, under its name in the fragment;
 * the rest of that engine is not part of this project. The runtime services, handed in by
 * the library's caller.
 */
package org.apache.velocity.d;

public interface a_2 {
    void d();
}
