/*
 * Holds the shared state of a drawable made of child drawables, and newDrawable builds
 * ContainerDrawable instances from it. Children arrive through addChild or, in a copy, as constant
 * states that getChild and createAllChildren turn into mutated drawables on first use. drawables
 * and stateSets are parallel arrays indexed by child position, and numChildren counts the slots in
 * use. Cached results such as opacity, padding and constant size each carry a has-flag, and
 * addChild clears those flags because a new child can change the results.
 */
package app.drawable

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.Drawable.ConstantState
import android.util.SparseArray
import android.util.StateSet
import androidx.collection.LongSparseArray
import androidx.collection.SparseArrayCompat

class ContainerState(orig: ContainerState?, owner: ContainerDrawable, res: Resources?) : ConstantState() {
    /**
     * Becomes the callback of each child that addChild, getChild or createAllChildren puts in
     * place.
     */
    val owner: ContainerDrawable
    var resources: Resources? = null
    var density = 0
    @JvmField
    var changingConfigurations = 0
    var childrenChangingConfigurations = 0
    var mutated = false
    var checkedConstantState = false
    var layoutDirection = 0
    var autoMirrored = false
    var colorFilter: ColorFilter? = null
    var hasTint = false
    var tintList: ColorStateList? = null
    var tintMode: PorterDuff.Mode? = null
    var variablePadding = false
    var constantSize = false
    var dither = false
    var enterFadeEnabled = true
    var enterFadeDuration = 0
    var exitFadeDuration = 0
    var hasTintMode = false
    var constantPadding: Rect? = null
    var hasConstantPadding = false
    var constantWidth = 0
    var constantHeight = 0
    var constantMinWidth = 0
    var constantMinHeight = 0
    var hasConstantSize = false
    var opacity = 0
    var hasOpacity = false
    var stateful = false
    /**
     * The array can be longer than numChildren, and a slot stays null while its child is still
     * pending in constantStates.
     */
    var drawables: Array<Drawable?>
    var numChildren = 0
    /**
     * Pending constant states keyed by child index. Creating the children removes them, and the
     * field becomes null once none remain.
     */
    var constantStates: SparseArray<ConstantState>? = null
    /**
     * A copy shares this array with its source state until addChild grows it into a new array.
     */
    var stateSets: Array<IntArray?>
    lateinit var stateCache: LongSparseArray<Long>
    lateinit var idCache: SparseArrayCompat<Int>

    init {
        if (res != null) {
            this.resources = res
        } else if (orig != null) {
            this.resources = orig.resources
        }
        // Density of the given resources, else the source state's, falling back to 160 dpi
        var resolvedDensity = orig?.density ?: 0
        if (res != null) {
            resolvedDensity = res.displayMetrics.densityDpi
        }
        if (resolvedDensity == 0) {
            resolvedDensity = 160
        }
        density = resolvedDensity
        if (orig != null) {
            changingConfigurations = orig.changingConfigurations
            childrenChangingConfigurations = orig.childrenChangingConfigurations
            // A copy starts as mutated and already checked. In a fresh state both flags start
            // false.
            mutated = true
            checkedConstantState = true
            variablePadding = orig.variablePadding
            constantSize = orig.constantSize
            enterFadeEnabled = orig.enterFadeEnabled
            layoutDirection = orig.layoutDirection
            enterFadeDuration = orig.enterFadeDuration
            exitFadeDuration = orig.exitFadeDuration
            autoMirrored = orig.autoMirrored
            colorFilter = orig.colorFilter
            hasTint = orig.hasTint
            tintList = orig.tintList
            tintMode = orig.tintMode
            dither = orig.dither
            hasTintMode = orig.hasTintMode
            // Padding and sizes cached at another density would not fit this state's children. So
            // they are copied only when the densities match and are otherwise left unset, to be
            // worked out again.
            if (orig.density == density) {
                if (orig.hasConstantPadding) {
                    // A new Rect, so later changes to this padding leave the source's padding
                    // alone.
                    constantPadding = orig.constantPadding?.let { Rect(it) }
                    hasConstantPadding = true
                }
                if (orig.hasConstantSize) {
                    constantWidth = orig.constantWidth
                    constantHeight = orig.constantHeight
                    constantMinWidth = orig.constantMinWidth
                    constantMinHeight = orig.constantMinHeight
                    hasConstantSize = true
                }
            }
            if (orig.hasOpacity) {
                opacity = orig.opacity
                hasOpacity = true
            }
            if (orig.stateful) {
                stateful = true
            }
            val origDr: Array<Drawable?> = orig.drawables
            drawables = arrayOfNulls<Drawable>(origDr.size)
            numChildren = orig.numChildren
            val origCs: SparseArray<ConstantState>? = orig.constantStates
            // Cloning the source's pending states keeps children the source never created pending
            // here too.
            constantStates = if (origCs != null) origCs.clone() else SparseArray(numChildren)
            for (i in 0 until numChildren) {
                val subDrawable: Drawable? = origDr[i]
                if (subDrawable != null) {
                    val subCs: ConstantState? = subDrawable.constantState
                    // A child with a constant state is stored only as that state, so this copy
                    // gets its own drawable later. A child without one is shared as the same
                    // instance and keeps its existing callback.
                    if (subCs != null) {
                        constantStates!!.put(i, subCs)
                    } else {
                        drawables[i] = origDr[i]
                    }
                }
            }
        } else {
            drawables = arrayOfNulls<Drawable>(10)
            numChildren = 0
        }
        if (orig != null) {
            stateSets = orig.stateSets
        } else {
            stateSets = arrayOfNulls<IntArray>(drawables.size)
        }
        if (orig != null) {
            stateCache = orig.stateCache
            idCache = orig.idCache
        } else {
            stateCache = LongSparseArray()
            idCache = SparseArrayCompat()
        }
        this.owner = owner
    }

    /**
     * Appends dr at index numChildren and returns that index. When the slots are full, drawables
     * and stateSets both grow by ten and keep their used entries. For example, adding an 11th
     * child to arrays of length 10 makes them length 20, with the child at index 10. The child's
     * changing configurations are ORed into childrenChangingConfigurations.
     */
    fun addChild(dr: Drawable): Int {
        val pos = numChildren
        if (pos >= drawables.size) {
            var length: Int = pos + 10
            val nd = arrayOfNulls<Drawable>(length)
            val od: Array<Drawable?>? = drawables
            if (od != null) {
                System.arraycopy(od, 0, nd, 0, pos)
            }
            drawables = nd
            length = pos + 10
            val ns = arrayOfNulls<IntArray>(length)
            System.arraycopy(stateSets, 0, ns, 0, pos)
            stateSets = ns
        }
        // Gives the child its own state, so changes made here don't reach other drawables loaded
        // from the same resource.
        dr.mutate()
        dr.setVisible(false, true)
        dr.setCallback(owner)
        drawables[pos] = dr
        ++numChildren
        val configs: Int = childrenChangingConfigurations
        childrenChangingConfigurations = dr.changingConfigurations or configs
        hasOpacity = false
        stateful = false
        constantPadding = null
        hasConstantPadding = false
        hasConstantSize = false
        mutated = false
        return pos
    }

    /**
     * Runs createAllChildren first so that every slot below numChildren holds a drawable, then
     * keeps the largest value of each measure. Intrinsic sizes start at -1, the value a drawable
     * with no intrinsic size reports, so widths 24, -1 and 48 give 48. The minimums start at 0.
     */
    fun computeConstantSize() {
        hasConstantSize = true
        createAllChildren()
        val N: Int = numChildren
        val drawables: Array<Drawable?> = this.drawables
        constantHeight = -1
        constantWidth = -1
        constantMinHeight = 0
        constantMinWidth = 0
        for (i in 0 until N) {
            val dr: Drawable? = drawables[i]
            val s: Int = dr!!.intrinsicWidth
            if (s > constantWidth) {
                constantWidth = s
            }
            val h: Int = dr.intrinsicHeight
            if (h > constantHeight) {
                constantHeight = h
            }
            val m: Int = dr.minimumWidth
            if (m > constantMinWidth) {
                constantMinWidth = m
            }
            val n: Int = dr.minimumHeight
            if (n > constantMinHeight) {
                constantMinHeight = n
            }
        }
    }

    /**
     * Turns every pending state into a drawable at its index, applying the current layout
     * direction and owner as callback. It then drops the map, and it does nothing when nothing is
     * pending.
     */
    fun createAllChildren() {
        val cs: SparseArray<ConstantState>? = constantStates
        if (cs != null) {
            for (i in 0 until cs.size()) {
                val index: Int = cs.keyAt(i)
                val constantState = cs.valueAt(i)
                val instance: Drawable = constantState.newDrawable(this.resources)
                instance.setLayoutDirection(layoutDirection)
                val child: Drawable? = instance.mutate()
                drawables[index] = child
                child!!.callback = owner
            }
            constantStates = null
        }
    }

    /**
     * Returns true as soon as one child can take a theme. A slot not yet created is asked through
     * its pending constant state, so the check creates no drawable.
     */
    override fun canApplyTheme(): Boolean {
        val N: Int = numChildren
        val drawables: Array<Drawable?> = this.drawables
        for (i in 0 until N) {
            val dr: Drawable? = drawables[i]
            if (dr != null) {
                if (dr.canApplyTheme()) {
                    return true
                }
            } else {
                val constantState = constantStates!!.get(i)
                if (constantState != null && constantState.canApplyTheme()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Creates the child from its pending state on first access and removes that entry, so the
     * child is built only once. Returns null when the slot is empty and nothing is pending for it.
     * An index outside drawables throws.
     */
    fun getChild(index: Int): Drawable? {
        val result: Drawable? = drawables[index]
        if (result != null) {
            return result
        }
        val cs: SparseArray<ConstantState>? = constantStates
        if (cs != null) {
            val keyIndex = cs.indexOfKey(index)
            if (keyIndex >= 0) {
                val instance: Drawable = cs.valueAt(keyIndex)!!.newDrawable(this.resources)
                instance.setLayoutDirection(layoutDirection)
                val child: Drawable? = instance.mutate()
                drawables[index] = child
                child!!.callback = owner
                cs.removeAt(keyIndex)
                if (cs.size() == 0) {
                    constantStates = null
                }
                return child
            }
        }
        return null
    }

    fun getIdIndex(i: Int): Int {
        if (i < 0) {
            return 0
        }
        // Missing and removed entries count as absent
        return idCache.get(i, 0)
    }

    /**
     * Returns the first child whose spec matches, or -1 when none does. An empty spec matches any
     * state set, so children listed after it are never found.
     */
    fun findStateSet(stateSet: IntArray): Int {
        val states: Array<IntArray?> = stateSets
        val N: Int = numChildren
        for (i in 0 until N) {
            if (StateSet.stateSetMatches(states[i], stateSet)) {
                return i
            }
        }
        return -1
    }

    /**
     * Combines this state's own configurations with those gathered from children by addChild.
     */
    override fun getChangingConfigurations(): Int {
        return changingConfigurations or childrenChangingConfigurations
    }

    override fun newDrawable(): Drawable {
        return ContainerDrawable(this, null as Resources?)
    }

    override fun newDrawable(res: Resources?): Drawable {
        return ContainerDrawable(this, res)
    }
}
