package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class DialogCancelHandler(
  private val pluginScope: PluginScope,
  private val dialog: FileDialogEntity
) : (HandlerScope) -> Unit {
  override fun invoke(buttonScope: HandlerScope) {
    // The close runs as a saga, so the dialog may still exist on the next line; onCancel runs only
    // if it does.
    saga(pluginScope) { closeDialog(pluginScope, dialog) }
    if (dialog.exists()) dialog.onCancel?.invoke()
  }
}
