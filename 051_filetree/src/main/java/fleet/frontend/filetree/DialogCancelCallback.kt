/*
 * Cancels a file dialog. Inside an asynchronous change, it runs the dialog's cancel handler if the
 * dialog still exists and then closes the dialog.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope
import elnovia.model.Propagate

internal class DialogCancelCallback(
  private val pluginScope: PluginScope,
  private val dialog: FileDialogEntity,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    pluginScope.changeAsync {
      // The existence check guards only the handler; closeDialog runs either way.
      if (dialog.exists()) {
        dialog.onCancel?.invoke()
      }
      closeDialog(dialog)
    }
    Propagate.STOP
  }
}
