package app.viewmodel

import androidx.core.view.d0_2

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        // Copies the entries once, so later changes to initialExtras do not show here.
        extras += initialExtras.extras
    }

    operator fun <T> get(key: d0_2): T? {
        @Suppress("UNCHECKED_CAST") return extras[key] as? T
    }

    operator fun <T> set(key: d0_2, t: T?) {
        extras[key] = t
    }
}
