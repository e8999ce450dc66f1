/*
 * Draws the forward button in the dialog header, which runs FileDialogTopForwardButtonAction when
 * clicked.
 */
package fleet.frontend.filetree

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal class FileDialogTopForwardButton(private val dialog: FileDialogEntity,
                                          private val headerButtonStyle: ButtonStyle) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Enabled only while the dialog's navigation history has a later entry, read again on each
    // draw.
    Button(context,
           onClick = FileDialogTopForwardButtonAction,
           iconKey = IconKeys.arrowRight,
           style = headerButtonStyle,
           isEnabled = dialog.history.history.hasNext())
  }
}
