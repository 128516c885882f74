/*
 * Holds extras in a mutable map keyed by the androidx Key type, with equality and hash based only
 * on the map contents. Empty is a shared instance with no entries.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras.Key

abstract class CreationExtras {
    val extras = mutableMapOf<Key<*>, Any?>()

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
