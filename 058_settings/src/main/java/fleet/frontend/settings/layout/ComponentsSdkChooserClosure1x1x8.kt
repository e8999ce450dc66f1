/*
 * Lets the user add a toolchain through a file dialog. A saga in the plugin scope, given the
 * descriptor and binding, opens an open dialog in the window, using a custom dialog when the
 * descriptor forces one. The dialog callback registers the chosen item as a toolchain description
 * for the binding.
 */
package fleet.frontend.settings.layout

import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.addToolchainDescription
import fleet.toolchain.frontend.impl.changeSelection

internal class ComponentsSdkChooserClosure1x1x8(
    private val pluginScope: PluginScope,
    private val descriptor: ToolchainSettingsDescriptorEntity,
    private val binding: ActiveToolchainBindEntity,
    private val windowEntity: WindowEntity,
) : () -> Unit {
    override fun invoke() {
        pluginScope.saga(descriptor, binding) {
            showOpenDialog(
                windowEntity,
                descriptor.forceCustomFileDialog,
            ) {
                // select the newly added toolchain, if one was added
                descriptor.addToolchainDescription(it, binding)?.let {
                    binding.changeSelection(it)
                }
                // The callback answers CLOSE even when addToolchainDescription returns null, so a
                // choice that adds nothing still ends the dialog and leaves the selection as it
                // was.
                ConfirmDialogCommand.CLOSE
            }
        }
    }
}
