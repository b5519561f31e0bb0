package org.apache.velocity.e;

/**
 * Collection of methods and fields for Exception.
 */
public class a_2 {

    /**
     * 是否启用 Throwable#initCause 方法
     */
    private static boolean initCauseEnabled = true;

    /**
     * 执行initCause。
     */
    public static void b(Throwable target, Throwable reason) {
        // Once the method is found missing or out of reach the flag stays false, so later calls
        // do nothing.
        if (initCauseEnabled) {
            try {
                target.getClass().getMethod("initCause", new Class[]{Throwable.class})
                        .invoke(target, new Object[]{reason});
            } catch (RuntimeException ex) {
                // Runtime failures propagate and leave the flag set.
                throw ex;
            } catch (java.lang.reflect.InvocationTargetException ex) {
                // This target refused the cause, for example one already set; the flag stays set.
            } catch (Exception ex) {
                initCauseEnabled = false;
            }
        }

    }

}
