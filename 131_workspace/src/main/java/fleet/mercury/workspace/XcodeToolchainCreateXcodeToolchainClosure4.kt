/*
 * Binding builder callback that sets the Xcode configurator ID as the configurator of a toolchain
 * binding.
 */
package fleet.mercury.workspace

import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object XcodeToolchainCreateXcodeToolchainClosure4 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    builder.configurator(XCODE_CONFIGURATOR_ID)
  }
}
