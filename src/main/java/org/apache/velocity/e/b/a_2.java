/*
 * Empty public class with no fields or methods.
 */
package org.apache.velocity.e.b;

public class a_2 {
}
