/*
 * Draws the header's up-arrow button in the given style. It is enabled only while
 * dialog.currentDirectory() is non-null, and a click runs fileDialogTopUpHandler, which dispatches
 * the Up trigger instead of navigating here.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal val fileDialogTopUpButton: @Composable ElnoviaContext.(FileDialogEntity, ButtonStyle) -> Unit = { dialog, headerButtonStyle ->
    Button(
        iconKey = IconKeys.arrowUp,
        style = headerButtonStyle,
        enabled = dialog.currentDirectory() != null,
        onClick = fileDialogTopUpHandler,
    )
}
