/*
 * Presents the go-to-parent action for a file dialog. The action is hidden when the dialog has no
 * current directory. Otherwise its callback adds the parent of the current directory to the
 * history and makes that parent the dialog's target.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.kernel.plugins.PluginScope

internal class ParentDirectoryIntent(private val dialog: FileDialogEntity, private val pluginScope: PluginScope) : (IntentPresenterScope) -> Unit {
  override fun invoke(presenterScope: IntentPresenterScope) {
    if (dialog.currentDirectory() == null) {
      presenterScope.setHidden(true)
      return
    }
    presenterScope.intentCallback(pluginScope) {
      if (dialog.exists()) {
        // Checked again when the callback runs, because the directory may have changed or
        // disappeared between presenting the action and running it.
        val currentDirectory = dialog.currentDirectory() ?: return@intentCallback
        if (!currentDirectory.exists()) return@intentCallback // sanity check
        val currentDirectoryParent = currentDirectory.parent ?: return@intentCallback
        this[dialog.history, FileDialogHistory.historyAttr] =
          dialog.history.history.add(currentDirectoryParent)
        dialog.targetEntry = dialog.history.history.current()
      }
    }
  }
}
