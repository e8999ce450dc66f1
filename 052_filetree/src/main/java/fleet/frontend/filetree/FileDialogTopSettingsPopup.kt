/*
 * Fills the settings popup with the hidden-files menu under 4dp of top padding.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal val fileDialogTopSettingsPopup: @Composable ElnoviaContext.(PluginScope, FileDialogEntity) -> Unit = { pluginScope, dialog ->
    withModifier(Modifier.padding(top = 4.dp)) {
        // The menu takes the dialog first, the reverse of this lambda's own parameter order.
        fileDialogTopHiddenFilesMenu(dialog, pluginScope)
    }
}
