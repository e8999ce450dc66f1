/*
 * Orders presentations by length first, then by text ignoring case, so shorter ones sort earlier.
 */
package fleet.frontend.run.impl.config

data class Presentation(val presentation: String = "", val len: Int = 0) : Comparable<Presentation> {
    override fun compareTo(other: Presentation): Int {
        return len.compareTo(other.len).takeIf { it != 0 }
               ?: presentation.compareTo(other.presentation, ignoreCase = true)
    }
}
