/*
 * Turns a Boolean into a hidden-files settings change and hands it to pluginScope.changeAsync;
 * building the toggle writes nothing.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope

internal val fileDialogTopShowHiddenFilesToggle: (PluginScope, FileDialogEntity) -> (Boolean) -> Unit = { pluginScope, dialog ->
    { state: Boolean ->
        pluginScope.changeAsync(fileDialogTopShowHiddenFilesSetter(dialog, state))
    }
}
