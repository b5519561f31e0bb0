/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the listener for chart gestures.
 */
package d.b.a.a.h;

import android.view.MotionEvent;

public interface d_2 {
    void a(MotionEvent me, b_2.a_2 lastPerformedGesture);

    void b(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void g(MotionEvent me, b_2.a_2 lastPerformedGesture);

    void h(MotionEvent me);

    void e(MotionEvent me);

    void f(MotionEvent me);

    void i(MotionEvent me, float scaleX, float scaleY);

    void j(MotionEvent me, float dX, float dY);
}
