/*
 * A single stateless instance that only sets the toolchain binding's configurator to the
 * JavaScript configurator id.
 */
package fleet.plugins.javacript.workspace

import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object JavaScriptToolchainPackageToolchainClosure3 : (ToolchainBindingBuilder) -> Unit {

  override fun invoke(bindToolchain: ToolchainBindingBuilder) {
    bindToolchain.configurator(JAVASCRIPT_CONFIGURATOR_ID)
  }
}
