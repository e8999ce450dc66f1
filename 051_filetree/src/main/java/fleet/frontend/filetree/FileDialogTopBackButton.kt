/*
 * Draws the back button in the dialog header, which runs FileDialogTopBackButtonAction when
 * clicked.
 */
package fleet.frontend.filetree

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal class FileDialogTopBackButton(private val dialog: FileDialogEntity,
                                       private val headerButtonStyle: ButtonStyle) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Enabled only while the dialog's navigation history has an earlier entry, read again on each
    // draw.
    Button(context,
           onClick = FileDialogTopBackButtonAction,
           iconKey = IconKeys.arrowLeft,
           style = headerButtonStyle,
           isEnabled = dialog.history.history.hasPrev())
  }
}
