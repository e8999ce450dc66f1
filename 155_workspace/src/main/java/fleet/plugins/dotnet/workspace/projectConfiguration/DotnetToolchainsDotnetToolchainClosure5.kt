/*
 * A stateless binding callback that sets the dotnet configurator id on whatever toolchain binding
 * builder it receives.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.plugins.dotnet.common.features.projectModel.dotnetConfiguratorId
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

object DotnetToolchainsDotnetToolchainClosure5 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(bindToolchain: ToolchainBindingBuilder) {
    bindToolchain.configurator(dotnetConfiguratorId)
  }
}
