package org.apache.velocity.d.d.c;

import java.io.Writer;

import org.apache.velocity.b.c_2;

/**
 * Implemented by b_2, which passes both calls on to each child in index order.
 */
public interface a_2 {

    Object a(c_2 context, Object data);

    boolean b(c_2 context, Writer writer);
}
