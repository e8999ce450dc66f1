/*
 * Renders the dialog header's left-arrow button, enabled only while the dialog's navigation
 * history has a previous entry; a click runs FileDialogTopBackAction, which performs the Back
 * trigger.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal class FileDialogTopBackButton(
  private val dialog: FileDialogEntity,
  private val headerButtonStyle: ButtonStyle,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Button(
      iconKey = IconKeys.arrowLeft,
      style = headerButtonStyle,
      enabled = dialog.history.history.hasPrev(),
      onClick = FileDialogTopBackAction,
    )
  }
}
