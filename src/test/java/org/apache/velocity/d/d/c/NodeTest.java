/*
 * Checks what b_2 is expected to do with a tree of a_2 children, what its toString prints, and
 * that org.apache.velocity.e.a_2.b leaves the given reason as the target's cause. A
 * RuntimeInstance whose getLog logs "services" and leaf children that log "init" and "render" all
 * append to one calls list. Each assertion then reads the order in which the tree made these
 * calls.
 */
package org.apache.velocity.d.d.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.context.InternalContextAdapterImpl;
import org.apache.velocity.runtime.RuntimeInstance;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.parser.Token;
import org.junit.Test;
import org.slf4j.Logger;

public class NodeTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Each getLog call is recorded, so the first test can check how often and when b_2 asks the
     * services for a logger.
     */
    private final RuntimeServices services = new RuntimeInstance() {
        @Override
        public Logger getLog() {
            calls.add("services");
            return super.getLog();
        }
    };
    private final InternalContextAdapter context = new InternalContextAdapterImpl(new VelocityContext());

    /**
     * Builds a child that records its name on each call of a and b; a hands back the data it was
     * given and b returns false.
     */
    private a_2 leaf(String name) {
        return new a_2() {
            public Object a(InternalContextAdapter context, Object data) {
                calls.add("init " + name);
                return data;
            }

            public boolean b(InternalContextAdapter context, Writer writer) {
                calls.add("render " + name);
                return false;
            }
        };
    }

    /**
     * Tokens are chained through next, so the toString test can choose where the printed token
     * list stops.
     */
    private static Token token(String text, Token next) {
        Token token = new Token();
        token.image = text;
        token.next = next;
        return token;
    }

    @Test
    public void nodePassesContextAndServicesToEveryChildInOrder() {
        b_2 inner = new b_2();
        inner.b = new a_2[]{leaf("c")};
        b_2 root = new b_2();
        // The root holds two leaves around an inner b_2 with one leaf of its own, so the expected
        // order shows the tree visited depth first.
        root.b = new a_2[]{leaf("a"), inner, leaf("b")};

        assertSame(services, root.a(context, services));
        assertSame(services, root.a);
        assertSame(services, inner.a);
        // getLog is expected once per b_2, just before its own children, which puts "services"
        // ahead of "init a" and again ahead of "init c".
        assertEquals(List.of("services", "init a", "services", "init c", "init b"), calls);

        calls.clear();
        // The render result is expected to be true even though every leaf's b returns false.
        assertTrue(root.b(context, new StringWriter()));
        assertEquals(List.of("render a", "render c", "render b"), calls);
        // A b_2 with no children array assigned is still expected to render and return true.
        assertTrue(new b_2().b(context, new StringWriter()));
    }

    @Test
    public void stringNamesTheNodeAndItsTokensUpToTheLast() {
        Token third = token("C", null);
        Token second = token("B", third);
        b_2 node = new b_2();
        node.c = 7;
        node.d = 3;
        node.e = true;
        node.b = new a_2[]{leaf("a")};
        // The tokens run A to B to C, and g marks the last one to print.
        node.f = token("A", second);
        node.g = second;
        String text = node.toString();
        // With g at B the printed list holds A and B and stops there, leaving C out.
        assertTrue(text, text.endsWith("[id=7,info=3,invalid=true,children=1,tokens=[A], [B]]"));

        // Moving g to C extends the printed list to all three tokens.
        node.g = third;
        assertTrue(node.toString().endsWith("tokens=[A], [B], [C]]"));
    }

    @Test
    public void causeIsSetOnTheTarget() {
        IllegalStateException target = new IllegalStateException("outer");
        Exception reason = new Exception("inner");
        // The call's return value is ignored; the test only checks the target's cause afterward.
        org.apache.velocity.e.a_2.b(target, reason);
        assertSame(reason, target.getCause());
    }
}
