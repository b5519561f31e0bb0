/*
 * Contract with two calls: a handles a context and data; b writes output to a Writer.
 */
package org.apache.velocity.d.d.c;

import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;

public interface a_2 {

    Object a(InternalContextAdapter context, Object data);

    boolean b(InternalContextAdapter context, Writer writer);
}
