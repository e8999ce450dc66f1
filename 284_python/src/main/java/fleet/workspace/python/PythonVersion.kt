/*
 * Parses dotted version strings into three integer parts and orders them by those parts in turn,
 * so toolchain entries can be sorted by Python version.
 */
package fleet.workspace.python

import fleet.python.common.getPythonVersion
import fleet.toolchain.protocol.ToolchainDescription

internal data class PythonVersion(val lang: Int, val major: Int, val minor: Int) : Comparable<PythonVersion> {

  companion object {
    val Comparator = compareBy<PythonVersion>({ it.lang }, { it.major }, { it.minor })

    fun fromString(version: String?): PythonVersion? {
      version ?: return null
      // "3.11" splits to [3, 11] and becomes PythonVersion(3, 11, 0); "3.11rc1" yields a null part
      // and returns null.
      val v = version.split(".").map { it.toIntOrNull() }
      if (v.any { it == null }) return null
      return when (v.size) {
        1 -> PythonVersion(v[0]!!, 0, 0)
        2 -> PythonVersion(v[0]!!, v[1]!!, 0)
        3 -> PythonVersion(v[0]!!, v[1]!!, v[2]!!)
        else -> null
      }
    }


    /**
     * A missing or unparsable version becomes 0.0.0, so such entries compare lower than any real
     * version.
     */
    fun from(r: ToolchainDescription): PythonVersion = fromString(r.properties.getPythonVersion()) ?: PythonVersion(0, 0, 0)
  }

  override fun compareTo(other: PythonVersion): Int {
    return Comparator.compare(this, other)
  }

}
