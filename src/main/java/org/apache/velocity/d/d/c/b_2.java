package org.apache.velocity.d.d.c;

import java.io.Writer;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.text.StrBuilder;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.parser.Token;

/**
 * 父节点
 */
public class b_2 implements a_2 {
    // 节点属性
    protected int c;

    // 附加信息
    protected int d;

    // 是否无效
    protected boolean e;

    // 第一个Token
    protected Token f;


    // 最后一个Token
    protected Token g;

    protected a_2[] b;

    // 当前处理的Context
    protected RuntimeServices a;

    @Override
    public Object a(InternalContextAdapter context, Object data) {
        // Kept as the current context before children run; data must be a RuntimeServices or
        // the cast throws.
        a = (RuntimeServices) data;
        a.getLog();
        int childCount = i();
        // Children run in index order; with a null array there are none.
        for (int i = 0; i < childCount; i++) {
            a_2 child = h(i);
            child.a(context, data);
        }

        // Hands back the same data object it received.
        return data;
    }

    @Override
    public boolean b(InternalContextAdapter context, Writer writer) {
        int childCount = i();
        for (int i = 0; i < childCount; i++) {
            a_2 child = h(i);
            child.b(context, writer);
        }
        // Always true, whatever the children return.
        return true;
    }

    public Token c() {
        return f;
    }

    public int d() {
        return d;
    }

    public Token e() {
        return g;
    }

    public int f() {
        return c;
    }

    public boolean g() {
        return e;
    }

    public a_2 h(int index) {
        // Index must be below i(); a null array throws here.
        return b[index];
    }

    public int i() {
        // A null child array counts as zero children.
        return (b == null) ? 0 : b.length;
    }

    @Override
    public String toString() {
        StrBuilder fullToken = new StrBuilder();


        Token token = c();

        // Walks from the first token along each token's next link, stopping after the token equal
        // to e() or at the chain end. Example: chain A, B, C with e() == B gives "[A], [B]".
        while (token != null) {
            fullToken.append("[").append(token.image).append("]");
            if (token.next != null) {
                if (token.equals(e())) {
                    break;
                }
                // A separator is added only when another token follows and this one is not the
                // last.
                fullToken.append(", ");
            }
            token = token.next;
        }

        ToStringBuilder sb = new ToStringBuilder(this);
        sb.append("id", f());
        sb.append("info", d());
        sb.append("invalid", g());
        sb.append("children", i());
        sb.append("tokens", fullToken);
        return sb.toString();
    }
}
