/*
 * Renders the dialog header's right-arrow button, enabled only while the dialog's navigation
 * history has a next entry; a click runs FileDialogTopForwardAction, which performs the Forward
 * trigger.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal class FileDialogTopForwardButton(
  private val dialog: FileDialogEntity,
  private val headerButtonStyle: ButtonStyle,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Button(
      iconKey = IconKeys.arrowRight,
      style = headerButtonStyle,
      enabled = dialog.history.history.hasNext(),
      onClick = FileDialogTopForwardAction,
    )
  }
}
