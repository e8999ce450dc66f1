/*
 * Runs the dialog's default action with the given ActionContext, then acts on the returned command
 * to close the dialog or keep it open.
 */
package fleet.frontend.ui.layout

import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

internal class DialogViewDialogEntityViewFocusDataModifierClosure1x1x3x1x1(
  private val dialog: DialogEntity<*>,
  private val actionContext: ActionContext,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // If defaultAction is null, this throws a NullPointerException.
    val command = dialog.defaultAction!!(actionContext)
    when (command) {
      // CLOSE closes the dialog inside a change block, while KEEP_OPEN does nothing.
      ConfirmDialogCommand.CLOSE -> change {
        closeDialog(dialog)
      }
      ConfirmDialogCommand.KEEP_OPEN -> Unit
    }
  }
}
