/*
 * Forwards a drawable's redraw and animation-scheduling callbacks to the painter's state and to a
 * shared handler.
 */
package com.google.accompanist.drawablepainter

import android.graphics.drawable.Drawable

class DrawableCallback(val painter: DrawablePainter) : Drawable.Callback {
    override fun invalidateDrawable(d: Drawable) {
        // Bump the tick so the painter redraws, and refresh the intrinsic size
        painter.drawInvalidateTick.value += 1
        painter.drawableIntrinsicSize.value = painter.drawable.intrinsicSize
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        // `when` is an absolute SystemClock.uptimeMillis time, as postAtTime expects, not a delay.
        MAIN_HANDLER.value.postAtTime(what, `when`)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        // Removes every pending post of this runnable, whichever drawable scheduled it.
        MAIN_HANDLER.value.removeCallbacks(what)
    }
}
