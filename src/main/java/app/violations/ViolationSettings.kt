/*
 * Holds a flag set and copies the allowed violations into an insertion-ordered map; EMPTY is one
 * shared instance with neither.
 */
package app.violations

class ViolationSettings(
    val flags: Set<String>,
    allowedViolations: Map<String, Set<String>>,
) {
    companion object {
        val EMPTY = ViolationSettings(emptySet(), emptyMap())
    }

    val allowedViolations = LinkedHashMap<String, Set<String>>().apply {
        allowedViolations.forEach {
            put(it.key, it.value)
        }
    }
}
