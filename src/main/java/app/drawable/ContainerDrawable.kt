/*
 * Chooses which child to display from the drawable's own state and sends drawing, bounds, alpha,
 * colour filter and opacity to that one child. Each state change asks the shared ContainerState
 * for a matching index, and the chosen child is made visible and given the current state and
 * bounds. Invalidate and schedule requests from children pass through only from the child on
 * display.
 */
package app.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A drawable that shows one of its children: the first whose state set matches its own state. Children
 * live in a [ContainerState] (shared by the drawables made from it) and report to this drawable.
 */
class ContainerDrawable(orig: ContainerState?, res: Resources?) : Drawable(), Drawable.Callback {
    val containerState = ContainerState(orig, this, res)
    private var shown: Drawable? = null

    /** The child shown now, or this drawable when none is. */
    override fun getCurrent(): Drawable = shown ?: this

    override fun onStateChange(stateSet: IntArray): Boolean {
        // A negative index from findStateSet means no state set matched, so next is null and
        // nothing is drawn.
        val next = containerState.findStateSet(stateSet).takeIf { it >= 0 }?.let { containerState.getChild(it) }
        // Returning false when the same child stays tells the framework that nothing changed, so
        // no redraw is requested.
        if (next === shown) return false
        shown?.setVisible(false, false)
        next?.setVisible(true, true)
        // State and bounds changes reach only the child on display, so a child coming into view
        // may have missed them; both are copied before it draws.
        next?.state = stateSet
        next?.bounds = bounds
        shown = next
        invalidateSelf()
        return true
    }

    override fun isStateful(): Boolean = true

    override fun onBoundsChange(bounds: Rect) {
        shown?.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        shown?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        shown?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        containerState.colorFilter = colorFilter
        shown?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = shown?.opacity ?: PixelFormat.TRANSPARENT

    override fun getConstantState(): ConstantState = containerState

    /**
     * Requests from children that are not on display are dropped, so hidden children cannot cause
     * redraws or schedule animation frames.
     */
    override fun invalidateDrawable(who: Drawable) {
        if (who === shown) invalidateSelf()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        if (who === shown) scheduleSelf(what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        if (who === shown) unscheduleSelf(what)
    }
}
