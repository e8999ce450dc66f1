/*
 * Shows a one-entry menu whose checkbox toggles hidden files for a dialog. The checked state is
 * read through a getter lambda, and clicks are turned into settings changes run through the plugin
 * scope.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal val fileDialogTopHiddenFilesMenu: @Composable ElnoviaContext.(FileDialogEntity, PluginScope) -> Unit = { dialog, pluginScope ->
    val toggleShowHiddenFiles = fileDialogTopShowHiddenFilesToggle(pluginScope, dialog)
    val showHiddenFiles = fileDialogTopShowHiddenFilesGetter(dialog)
    Menu(
        entries = listOf(
            MenuItem.CheckboxAction(
                name = "Show Hidden Files",
                state = showHiddenFiles,
                onClick = toggleShowHiddenFiles
            )
        )
    )
}
