/*
 * Copies the entries of another CreationExtras at construction, then reads and writes them by
 * typed key.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras.Key

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        extras += initialExtras.extras
    }

    operator fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST") return extras[key] as? T
    }

    /**
     * Setting null keeps the key present with a null value, and that entry counts in equality.
     */
    operator fun <T> set(key: Key<T>, t: T?) {
        extras[key] = t
    }
}
