/*
 * Fills in a new dialog entity. It stores the file address and the deferred that the dialog's
 * buttons later complete, sets the close command as the default action, closes only on cancel, and
 * uses modal focus.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred

internal class OpenSmartModeDialogShowOpenSmartModeDialogClosure2x1(
  private val fileAddress: FileAddress,
  private val result: CompletableDeferred<OpenSmartModeDialogResult>,
) : Function1<OpenSmartModeDialogEntity, Unit> {
  override fun invoke(entity: OpenSmartModeDialogEntity) {
    with (entity) {
      // The qualified this is needed because the entity's own fileAddress property would otherwise
      // shadow the constructor value.
      this.fileAddress = this@OpenSmartModeDialogShowOpenSmartModeDialogClosure2x1.fileAddress
      deferred = result
      defaultAction = { ConfirmDialogCommand.CLOSE }
      closeOn = EnumSet.of(CloseOn.CANCEL)
      focusPolicy = DialogFocusPolicy.MODAL
    }
  }
}
