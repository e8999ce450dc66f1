/*
 * Supplies the Node.js toolchain description for one project root by looking it up under
 * NODEJS_TOOLCHAIN_KEY on each call, so it may return null.
 */
package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription

internal class JavaScriptToolchainPackageToolchainClosure2x1(
  private val projectRoot: SharedProjectRootEntity,
) : () -> ToolchainDescription? {

  override fun invoke(): ToolchainDescription? {
    return NODEJS_TOOLCHAIN_KEY.get(projectRoot)
  }

}
