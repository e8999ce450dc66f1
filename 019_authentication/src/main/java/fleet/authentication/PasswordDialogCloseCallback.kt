package fleet.authentication

import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

/**
 * Closing the password dialog cancels the credentials request and then closes the dialog.
 */
internal fun passwordDialogCloseCallback(
  dialogData: PasswordDialogDataEntity,
  dialog: DialogEntity<PasswordDialogDataEntity>,
): (PerformScope) -> Unit = { performScope ->
  performScope.coroutineScope.launch {
    dialogData.credentialsCallback.onCancel()
    change(CloseDialogFromPasswordChange(dialog))
  }
}
