/*
 * Looks up, on each call, the Node.js toolchain recorded for this host's id, returning null when
 * the lookup finds none.
 */
package fleet.plugins.javacript.workspace

import fleet.common.topology.Host
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription

internal class JavaScriptToolchainPackageToolchainClosure1x1(
  private val host: Host,
) : () -> ToolchainDescription? {
  override fun invoke(): ToolchainDescription? = NODEJS_TOOLCHAIN_KEY.get(host.hostId)
}
