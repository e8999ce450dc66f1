/*
 * Presents a file dialog's hidden-files toggle as an intent, setting its label and registering its
 * callback under the given plugin scope.
 */
package fleet.frontend.filetree

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope

internal class DialogActionsIntent(private val dialog: FileDialogEntity,
                                   private val pluginScope: PluginScope) : (IntentPresenterScope) -> Unit {

  override fun invoke(scope: IntentPresenterScope) {
    with(scope) {
      // The label offers the opposite of the current setting.
      setName(if (dialog.settings.showHiddenFiles) "Hide Hidden Files" else "Show Hidden Files")

      intentCallback(pluginScope, DialogActionsIntentCallback(dialog))
    }
  }
}
