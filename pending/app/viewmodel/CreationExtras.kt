package app.viewmodel

import androidx.core.view.d0_2

abstract class CreationExtras {
    val extras = mutableMapOf<d0_2, Any?>()

    /**
     * Equality and hash use only the map contents, so any two instances with the same entries are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreationExtras && extras == other.extras
    }

    override fun hashCode(): Int {
        return extras.hashCode()
    }

    override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }

    object Empty : CreationExtras()
}
