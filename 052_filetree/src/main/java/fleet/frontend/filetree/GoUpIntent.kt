/*
 * Presents the go-up intent for a file dialog. The intent is hidden when the dialog has no current
 * directory; otherwise it is bound to a GoUpCallback run in the plugin scope.
 */
package fleet.frontend.filetree

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope

internal class GoUpIntent(private val dialog: DialogEntity<FileDialogEntity>, private val pluginScope: PluginScope) : (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    // The callback rechecks existence and the parent itself, so a shown intent can still end with
    // no change.
    if (dialog.userEntity.currentDirectory() == null) {
      scope.hidden = true
    }
    else {
      scope.intentCallback(pluginScope, GoUpCallback(dialog))
    }
  }
}
