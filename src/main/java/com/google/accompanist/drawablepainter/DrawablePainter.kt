/*
 * Draws a framework Drawable inside Compose. On each frame the drawable is sized to the draw area
 * and drawn onto the native canvas. Redraws depend on a state tick that onDraw reads, and the
 * intrinsic size is kept in state, so readers of intrinsicSize recompose when it is replaced.
 */
package com.google.accompanist.drawablepainter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import kotlin.math.roundToInt

/**
 * A Compose [Painter] that draws an Android [Drawable]. The drawable reports to a [DrawableCallback],
 * whose invalidations redraw the painter and whose scheduled frames run on the main thread.
 */
class DrawablePainter(val drawable: Drawable) : Painter() {
    /** Bumped on each invalidation; drawing reads it, so a bump draws again. */
    val drawInvalidateTick = mutableIntStateOf(0)
    /**
     * Captured once at construction; a later change to the drawable's size shows only when this
     * state is set again.
     */
    val drawableIntrinsicSize = mutableStateOf(drawable.intrinsicSize)

    init {
        // A drawable holds one callback, so this replaces any callback it had before.
        drawable.callback = DrawableCallback(this)
    }

    override val intrinsicSize: Size get() = drawableIntrinsicSize.value

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            drawInvalidateTick.intValue
            // Bounds are reset on every draw to fill the current size, rounded to whole pixels;
            // for example, 100.4 by 50.6 becomes 0, 0, 100, 51.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            drawable.draw(canvas.nativeCanvas)
        }
    }
}

/** The handler of the main thread, where a drawable's scheduled frames run. */
val MAIN_HANDLER = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

/** A drawable's intrinsic size, unspecified when it has none. */
val Drawable.intrinsicSize: Size
    get() = if (intrinsicWidth >= 0 && intrinsicHeight >= 0) Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat()) else Size.Unspecified
