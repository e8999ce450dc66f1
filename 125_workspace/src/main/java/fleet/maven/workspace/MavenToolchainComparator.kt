/*
 * Orders Maven toolchain descriptions solely by the Maven version in their properties, delegating
 * the comparison itself to compareVersionNumbers.
 */
package fleet.maven.workspace

import fleet.maven.protocol.mavenVersion
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers

internal object MavenToolchainComparator : Comparator<ToolchainDescription> {
  override fun compare(r1: ToolchainDescription, r2: ToolchainDescription): Int {
    return compareVersionNumbers(r1.properties.mavenVersion, r2.properties.mavenVersion)
  }
}
