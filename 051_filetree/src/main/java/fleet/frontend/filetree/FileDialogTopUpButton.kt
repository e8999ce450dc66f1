/*
 * Draws the up button in the dialog header as a composable, which runs FileDialogTopUpButtonAction
 * when clicked.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal class FileDialogTopUpButton(private val dialog: FileDialogEntity,
                                     private val headerButtonStyle: ButtonStyle) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Enabled only when currentDirectory(dialog) is non-null, so the button is disabled while the
    // dialog has no current directory.
    context.Button(
           onClick = FileDialogTopUpButtonAction,
           iconKey = IconKeys.arrowUp,
           style = headerButtonStyle,
           enabled = currentDirectory(dialog) != null)
  }
}
