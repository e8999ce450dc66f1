/*
 * Sets up a confirmation dialog entity from one state value. The title and message are worked out
 * from that state. The answer goes to a handler that wraps the completion callback and the dialog
 * state. The dialog is modal and closes on cancel.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.util.EnumSet

internal class ActionDialogsConfirmationDialogWrapperClosure1x1<T : Any>(
    private val title: (T) -> String,
    private val state: T,
    private val message: (T) -> String,
    private val completion: () -> Unit,
    private val dialogState: DialogState<T, Boolean>
) : (AvdConfirmationDialogEntity) -> Unit {
    override fun invoke(dialog: AvdConfirmationDialogEntity) {
        dialog.title = title(state)
        dialog.message = message(state)
        dialog.onResult = ActionDialogsConfirmationDialogWrapperClosure1x1x1(completion, dialogState)
        dialog.defaultAction = { ConfirmDialogCommand.CLOSE }
        // Only cancelling closes the dialog automatically; a confirm answer goes through onResult
        // instead.
        dialog.closeOn = EnumSet.of(CloseOn.CANCEL)
        dialog.focusPolicy = DialogFocusPolicy.MODAL
    }
}
