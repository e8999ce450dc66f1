/*
 * A stateless binding callback, with the same body as DotnetToolchainsDotnetToolchainClosure5,
 * that binds the dotnet configurator id.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.plugins.dotnet.common.features.projectModel.dotnetConfiguratorId
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

object DotnetToolchainsDotnetToolchainClosure6 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(bindToolchain: ToolchainBindingBuilder) {
    bindToolchain.configurator(dotnetConfiguratorId)
  }
}
