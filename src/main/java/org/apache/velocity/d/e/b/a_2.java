/*
 * Abstract resource source: a opens a named resource as an InputStream, and b reports whether a
 * Resource has changed.
 */
package org.apache.velocity.d.e.b;

import java.io.InputStream;

import org.apache.velocity.runtime.resource.Resource;

public abstract class a_2 {
    /**
     * 打开指定的资源。
     *
     * @param resourceName 资源名称。
     */
    public abstract InputStream a(String resourceName);

    /**
     * 源是否修改。
     */
    public abstract boolean b(Resource resource);
}
