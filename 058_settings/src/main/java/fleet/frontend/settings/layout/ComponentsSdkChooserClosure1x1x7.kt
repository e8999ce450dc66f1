/*
 * Handles the choice of a toolchain. Each call starts a saga in the plugin scope, with the binding
 * passed to saga, and that saga switches the binding's selection to the chosen description.
 */
package fleet.frontend.settings.layout

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.changeSelection
import fleet.toolchain.protocol.ToolchainDescription

internal class ComponentsSdkChooserClosure1x1x7(
    private val pluginScope: PluginScope,
    private val binding: ActiveToolchainBindEntity,
) : (ToolchainDescription) -> Unit {
    override fun invoke(it: ToolchainDescription) {
        pluginScope.saga(binding) {
            binding.changeSelection(it)
        }
    }
}
