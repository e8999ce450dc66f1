package fleet.maven.workspace

import fleet.maven.protocol.getMavenVersion
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers

internal object MavenToolchainComparator : Comparator<ToolchainDescription> {
  /**
   * Orders toolchains by the Maven version read from their properties, lower versions first.
   */
  override fun compare(r1: ToolchainDescription, r2: ToolchainDescription): Int {
    return compareVersionNumbers(getMavenVersion(r1.properties), getMavenVersion(r2.properties))
  }
}
