// Stands in for the version number of the maker's platform.
package fleet.com.intellij.openapi.util

/** A version as major, minor and bugfix numbers, compared in that order. */
data class Version(val major: Int, val minor: Int, val bugfix: Int) : Comparable<Version> {
  override fun compareTo(other: Version): Int = compareValuesBy(this, other, { it.major }, { it.minor }, { it.bugfix })

  fun isOrGreaterThan(major: Int, minor: Int = 0, bugfix: Int = 0): Boolean = this >= Version(major, minor, bugfix)

  override fun toString(): String = "$major.$minor.$bugfix"

  companion object {
    /** Reads "1.2.3" (missing parts as 0), or null when it does not start with a number. */
    @JvmStatic
    fun parseVersion(text: String): Version? {
      val parts = text.trim().split('.', '-', ' ').map { part -> part.takeWhile { it.isDigit() } }
      val numbers = parts.takeWhile { it.isNotEmpty() }.map { it.toInt() }
      if (numbers.isEmpty()) return null
      return Version(numbers[0], numbers.getOrElse(1) { 0 }, numbers.getOrElse(2) { 0 })
    }
  }
}
