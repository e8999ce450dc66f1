/*
 * Bundles a host, a toolchain description and a shared project root into one immutable,
 * value-compared record.
 */
package fleet.mercury.workspace.xcode

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription

internal data class XcodeLaunchRequestData(
  val execService: Host,
  val toolchainDescriptor: ToolchainDescription,
  val root: SharedProjectRootEntity,
)
