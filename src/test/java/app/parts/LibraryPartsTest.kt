/*
 * Covers self-contained helpers through their public calls only. These are a finder-pattern
 * scanner over a ZXing BitMatrix, a ContainerDrawable that picks a child by state, the
 * DrawablePainter callback, a file cache keyer, MutableCreationExtras, two serializer providers, a
 * closeable coroutine scope and ViolationSettings. Every input is built by hand, so nothing
 * depends on the network or on preferences.
 */
package app.parts

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.viewmodel.CreationExtras
import app.drawable.ContainerDrawable
import app.scope.AutoCloseableCoroutineScope
import app.serializer.ConstantSerializerProvider
import app.serializer.FunctionSerializerProvider
import app.viewmodel.MutableCreationExtras
import app.violations.ViolationSettings
import cache.keys.FileCacheKeyer
import com.google.accompanist.drawablepainter.DrawableCallback
import com.google.accompanist.drawablepainter.DrawablePainter
import com.google.zxing.common.BitMatrix
import com.midelio.store.boss.testing.X5Settled
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import options.FileCacheOptions
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qrcode.detector.FinderPatternScanner

/** The library-like parts, through their own public calls. */
@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    @get:Rule
    val x5 = X5Settled()

    @Test
    fun guardPatternsAndCornerPoints() {
        // the finder pattern 8:1:1:1:1:1:1:3 (black first) from column 10, then a black bar, on rows 5 to 40
        val matrix = BitMatrix(60, 60)
        for (y in 5..40) {
            var x = 10
            // Runs are laid left to right from x = 10, painting even-indexed runs black and
            // skipping odd ones. The runs add up to 17 columns, so the pattern covers 10 to 26.
            FinderPatternScanner.FINDER_PATTERN_RATIO.forEachIndexed { i, run ->
                if (i % 2 == 0) matrix.setRegion(x, y, run, 1)
                x += run
            }
            // The 2-wide bar ends the trailing white run of 3, so the scanner can see where that
            // run stops.
            matrix.setRegion(x, y, 2, 1)
        }
        val counters = IntArray(8)
        // Scanning row 5 from column 0 finds the pattern's start and its exclusive end: 10 and 10
        // + 17 = 27. counters holds one slot per ratio entry.
        assertArrayEquals(intArrayOf(10, 27), FinderPatternScanner.findGuardPattern(matrix, 0, 5, 60, FinderPatternScanner.FINDER_PATTERN_RATIO, counters))
        assertNull(FinderPatternScanner.findGuardPattern(matrix, 0, 50, 60, FinderPatternScanner.FINDER_PATTERN_RATIO, counters))

        // Rows 5 to 40 give 36 matching rows, at least the 10 asked for, so the corners sit at x
        // 10 and 27 on the first and last of those rows. Asking for 50 rows yields no corners.
        val corners = FinderPatternScanner.findCornerPoints(matrix, 60, 60, 0, 0, 10, FinderPatternScanner.FINDER_PATTERN_RATIO)
        assertEquals(listOf(10f to 5f, 27f to 5f, 10f to 40f, 27f to 40f), corners.map { it.x to it.y })
        // fewer rows than asked for: no corners
        assertTrue(FinderPatternScanner.findCornerPoints(matrix, 60, 60, 0, 0, 50, FinderPatternScanner.FINDER_PATTERN_RATIO).all { it == null })
    }

    @Test
    fun containerDrawableShowsTheChildWhoseStateMatches() {
        val drawable = ContainerDrawable(null, null)
        val pressed = ColorDrawable(0xFF0000FF.toInt())
        val other = ColorDrawable(0xFF888888.toInt())
        // The index that addChild returns keys stateSets. The pressed child gets the pressed
        // state, and the other child gets an empty set.
        drawable.containerState.addChild(pressed).let { drawable.containerState.stateSets[it] = intArrayOf(android.R.attr.state_pressed) }
        drawable.containerState.addChild(other).let { drawable.containerState.stateSets[it] = intArrayOf() }
        assertEquals(2, drawable.containerState.numChildren)
        drawable.state = intArrayOf(android.R.attr.state_pressed)
        assertSame(pressed, drawable.current)
        drawable.state = intArrayOf()
        assertSame(other, drawable.current)

        // a copy shares the state sets, rebuilds children from their constant states and is mutated
        val copy = drawable.constantState!!.newDrawable() as ContainerDrawable
        assertTrue(copy.containerState.mutated)
        assertSame(drawable.containerState.stateSets, copy.containerState.stateSets)
        copy.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(pressed.color, (copy.current as ColorDrawable).color)
        assertNotEquals(pressed, copy.current)

        // getIdIndex returns the stored index for 7 and 0 for an id that was removed (8), never
        // stored (9) or negative (-1).
        drawable.containerState.idCache.put(7, 1)
        drawable.containerState.idCache.put(8, 0)
        drawable.containerState.idCache.remove(8)
        assertEquals(listOf(1, 0, 0, 0), listOf(7, 8, 9, -1).map { drawable.containerState.getIdIndex(it) })
    }

    @Test
    fun drawablePainterRedrawsAndSchedulesThroughItsCallback() {
        val drawable = ColorDrawable(0xFF00FF00.toInt())
        val painter = DrawablePainter(drawable)
        // Creating the painter installs a DrawableCallback, which routes the drawable's invalidate
        // and schedule calls through the painter.
        assertTrue(drawable.callback is DrawableCallback)
        // A ColorDrawable has no intrinsic size, and the painter reports that as Size.Unspecified.
        assertEquals(Size.Unspecified, painter.intrinsicSize)
        drawable.invalidateSelf()
        // One invalidateSelf raises drawInvalidateTick from 0 to 1.
        assertEquals(1, painter.drawInvalidateTick.intValue)

        var ran = 0
        val frame = Runnable { ran++ }
        drawable.scheduleSelf(frame, SystemClock.uptimeMillis() + 100)
        // Scheduling goes onto the main looper, so idling it for 100 ms runs the frame once.
        // Unscheduling before the delay keeps the count at 1 even after 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, ran)
        drawable.scheduleSelf(frame, SystemClock.uptimeMillis() + 100)
        drawable.unscheduleSelf(frame)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, ran)
    }

    @Test
    fun fileKeysWithAndWithoutTheModificationTime() {
        val file = File.createTempFile("cache", ".bin").apply { setLastModified(1_700_000_000_000) }
        assertEquals(file.path, FileCacheKeyer(false).key(file, FileCacheOptions()))
        // With the flag set, the last-modified milliseconds follow the path after a colon. Without
        // it, the key is the bare path.
        assertEquals("${file.path}:1700000000000", FileCacheKeyer(true).key(file, FileCacheOptions()))
    }

    @Test
    fun creationExtrasCopyAndLookUp() {
        val key = object : CreationExtras.Key<String> {}
        val first = MutableCreationExtras().apply { set(key, "a") }
        val copy = MutableCreationExtras(first)
        first[key] = "b"
        // The copy constructor takes a snapshot, so changing first afterwards leaves the copy at
        // a. Two extras holding the same entries compare equal.
        assertEquals("a", copy.get<String>(key))
        assertEquals(MutableCreationExtras(first), first)
    }

    @Test
    fun serializerProviders() {
        val constant = ConstantSerializerProvider(Int.serializer())
        // The constant provider ignores the type arguments it is given and returns the serializer
        // it wraps.
        assertSame(Int.serializer(), constant.serializerFor(listOf(String.serializer())))
        assertEquals(ConstantSerializerProvider(Int.serializer()), constant)
        val function = FunctionSerializerProvider { args -> ListSerializer(args.single()) }
        // The function provider hands the argument serializers to its lambda, here building a list
        // serializer from the single argument.
        assertEquals(ListSerializer(String.serializer()).descriptor, function.serializerFor(listOf(String.serializer())).descriptor)
    }

    @Test
    fun closingTheScopeCancelsItsCoroutines() {
        val scope = AutoCloseableCoroutineScope(Job())
        val running = scope.launch { awaitCancellation() }
        // close cancels the scope's Job, and that cancels the child still suspended in
        // awaitCancellation.
        scope.close()
        assertTrue(running.isCancelled)
    }

    @Test
    fun violationSettingsCopyTheAllowedViolations() {
        val allowed = mutableMapOf("Fragment" to setOf("RetainInstance"))
        val settings = ViolationSettings(setOf("PENALTY_LOG"), allowed)
        // Changing the caller's map after construction does not reach allowedViolations, because
        // the settings keep their own copy of the map.
        allowed["Other"] = setOf("x")
        assertEquals(mapOf("Fragment" to setOf("RetainInstance")), settings.allowedViolations)
    }
}
