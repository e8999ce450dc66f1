/*
 * Orders toolchain descriptions by the Java version in their properties, using the shared
 * version-number comparison.
 */
package fleet.java.workspace

import fleet.java.protocol.javaVersion
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers

import java.util.Comparator

object JavaRuntimeComparator : Comparator<ToolchainDescription> {
  override fun compare(r1: ToolchainDescription, r2: ToolchainDescription): Int =
    compareVersionNumbers(r1.properties.javaVersion, r2.properties.javaVersion)
}
