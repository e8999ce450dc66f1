/*
 * Presents the hidden-files toggle for a file dialog, labeling it by the current setting and
 * binding it to a ToggleHiddenFilesCallback in the plugin scope.
 */
package fleet.frontend.filetree

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope

internal class ToggleHiddenFilesIntent(private val dialog: DialogEntity<FileDialogEntity>, private val pluginScope: PluginScope) : (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    // For example, while hidden files are shown, the label reads Hide Hidden Files.
    scope.name = if (dialog.userEntity.settings.showHiddenFiles) "Hide Hidden Files" else "Show Hidden Files"
    scope.intentCallback(pluginScope, ToggleHiddenFilesCallback(dialog))
  }
}
