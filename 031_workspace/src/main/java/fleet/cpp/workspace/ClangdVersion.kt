/*
 * Parses a dotted version string into three numbers and orders versions by major, then minor, then
 * patch, keeping the original text for display.
 */
package fleet.cpp.workspace

internal class ClangdVersion(val full : String) : Version {
  val major: Int
  val minor: Int
  val patch: Int

  init {
    val split = full.split(".")
    // Any other part count, such as "17.0", gives 0.0.0; a non-numeric part throws.
    if (split.size == 3) {
      major = Integer.parseInt(split[0])
      minor = Integer.parseInt(split[1])
      patch = Integer.parseInt(split[2])
    } else {
      major = 0
      minor = 0
      patch = 0
    }
  }

  override fun compareTo(other: Version): Int {
    other as ClangdVersion
    if (this.major != other.major) return major.compareTo(other.major)
    if (this.minor != other.minor) return minor.compareTo(other.minor)
    return patch.compareTo(other.patch)
  }

  override fun toString(): String {
    return full
  }

}
