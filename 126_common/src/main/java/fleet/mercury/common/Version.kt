/*
 * Parses dotted version strings into major.minor.bugfix triples and orders them. The comparison
 * helpers let callers give only a major, or a major and minor, and then the parts they leave out
 * are ignored rather than treated as zero.
 */
package fleet.mercury.common

import java.io.Serializable

/**
 * A null on either side counts as equal, and that is how the parts a caller omits are skipped;
 * only the sign of the difference matters.
 */
internal fun doCompare(l: Int?, r: Int?) = if (l != null && r != null) l - r else 0

/**
 * Keeps the digits of the first run in the string and drops what follows, so "3-beta" gives 3;
 * "rc1" stays "rc1", fails toIntOrNull and yields the fallback.
 */
internal fun parseNumber(num: String, fallbackNumber: Int = -1) =
  num.replaceFirst(Regex("(\\d+).*"), "\$1").toIntOrNull() ?: fallbackNumber

data class Version(val major: Int, val minor: Int, val bugfix: Int) : Comparable<Version>, Serializable {
    companion object {
        fun parse(versionString: String): Version? {
            // Trailing empty segments are dropped, so "1.2." parses like "1.2"; if no segment
            // remains, the result is null.
            val versions = versionString.split(".").dropLastWhile { it.isEmpty() }
            val version = versions.firstOrNull() ?: return null
            val majorVersion = parseNumber(version)
            if (majorVersion < 0) return null
            val minorVersion = if (versions.size > 1) {
                parseNumber(versions[1])
            } else {
                0
            }
            // An unparseable minor stops parsing, so "2.x.5" gives 2.0.0 and the bugfix segment is
            // never read.
            if (minorVersion < 0) return Version(majorVersion, 0, 0)
            val bugfixVersion = if (versions.size > 2) {
                parseNumber(versions[2])
            } else {
                0
            }
            if (bugfixVersion < 0) return Version(majorVersion, minorVersion, 0)
            return Version(majorVersion, minorVersion, bugfixVersion)
        }
    }

    /**
     * With only major given, Version(13, 5, 0).isOrGreaterThan(13) is true and lessThan(13) is
     * false, because minor and bugfix are not compared.
     */
    fun isOrGreaterThan(major: Int, minor: Int? = null, bugfix: Int? = null): Boolean = compareTo(major, minor, bugfix) >= 0

    fun lessThan(major: Int, minor: Int? = null, bugfix: Int? = null): Boolean = compareTo(major, minor, bugfix) < 0

    override fun compareTo(other: Version): Int = compareTo(other.major, other.minor, other.bugfix)

    private fun compareTo(major: Int?, minor: Int?, bugfix: Int?): Int {
        val majorResult = doCompare(this.major, major)
        if (majorResult != 0) return majorResult
        val minorResult = doCompare(this.minor, minor)
        if (minorResult != 0) return minorResult
        return doCompare(this.bugfix, bugfix)
    }

    override fun toString(): String = "$major.$minor.$bugfix"
}
