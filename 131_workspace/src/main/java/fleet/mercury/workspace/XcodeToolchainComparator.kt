package fleet.mercury.workspace

import fleet.mercury.protocol.isSupported
import fleet.mercury.protocol.xcodeBuildVersion
import fleet.mercury.protocol.xcodeVersion
import fleet.toolchain.protocol.ToolchainDescription

/**
 * Orders Xcode installations from least to most preferred: unsupported ones first, then by version
 * number part by part ("9.4" before "15.0.1", a missing version lowest), then by build version.
 */
internal object XcodeToolchainComparator : Comparator<ToolchainDescription> {
  override fun compare(a: ToolchainDescription, b: ToolchainDescription): Int {
    val bySupport = a.properties.isSupported.compareTo(b.properties.isSupported)
    if (bySupport != 0) return bySupport
    val byVersion = compareVersions(a.properties.xcodeVersion, b.properties.xcodeVersion)
    if (byVersion != 0) return byVersion
    return (a.properties.xcodeBuildVersion ?: "").compareTo(b.properties.xcodeBuildVersion ?: "")
  }

  private fun compareVersions(a: String?, b: String?): Int {
    if (a == null || b == null) return (a != null).compareTo(b != null)
    val aParts = a.split('.').map { it.toIntOrNull() ?: 0 }
    val bParts = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(aParts.size, bParts.size)) {
      val byPart = aParts.getOrElse(i) { 0 }.compareTo(bParts.getOrElse(i) { 0 })
      if (byPart != 0) return byPart
    }
    return 0
  }
}
