/*
 * Parses dotted version strings into three-part versions ordered by lang, then major, then minor.
 */
package fleet.workspace.php

import fleet.php.common.phpVersion
import fleet.toolchain.protocol.ToolchainDescription

internal data class PhpVersion(val lang: Int, val major: Int, val minor: Int) : Comparable<PhpVersion> {
  override fun compareTo(other: PhpVersion): Int = comparator.compare(this, other)

  companion object {
    val comparator: Comparator<PhpVersion> = compareBy(PhpVersion::lang, PhpVersion::major, PhpVersion::minor)

    fun fromString(s: String?): PhpVersion? {
      if(s == null) return null
      val array = s.split(".").map {
        // A non-numeric part such as "8.x" makes the whole parse return null.
        it.toIntOrNull() ?: return null
      }
      // Missing parts become 0, so "8" gives 8.0.0; more than three parts give null.
      return when (array.size) {
        1 -> PhpVersion(array[0], 0,0)
        2 -> PhpVersion(array[0],array[1],0)
        3 -> PhpVersion(array[0],array[1],array[2])
        else -> return null
      }
    }

    // An absent or unparsable version falls back to 0.0.0.
    fun from(r: ToolchainDescription): PhpVersion =
      fromString(r.properties.phpVersion) ?: PhpVersion(0,0,0)
  }
}
