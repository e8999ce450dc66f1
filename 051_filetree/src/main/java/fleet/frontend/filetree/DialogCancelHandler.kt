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
    // onCancel runs while the dialog still exists, before the close saga can remove it.
    if (dialog.exists()) dialog.onCancel?.invoke()
    saga(pluginScope) { closeDialog(pluginScope, dialog) }
  }
}
