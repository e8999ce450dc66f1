/*
 * Callback for the add-shortcut dialog that returns CLOSE for any action context, so the dialog
 * closes.
 */
package fleet.plugins.keymap.frontend.dialog

import fleet.frontend.layout.ConfirmDialogCommand
import elnovia.model.ActionContext

internal class ChangeDialogShowAddShortcutDialogDialogClosure1x1 : suspend (ActionContext) -> ConfirmDialogCommand {
  override suspend fun invoke(context: ActionContext): ConfirmDialogCommand {
    return ConfirmDialogCommand.CLOSE
  }
}
