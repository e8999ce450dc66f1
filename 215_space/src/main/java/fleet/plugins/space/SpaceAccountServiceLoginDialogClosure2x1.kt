package fleet.plugins.space

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.plugins.space.view.AddAccountDialog
import fleet.util.EnumSet

/**
 * Sets up the sign-in dialog: modal, closed only by cancelling.
 */
internal object SpaceAccountServiceLoginDialogClosure2x1 : (AddAccountDialog) -> Unit {
  override fun invoke(dialog: AddAccountDialog) {
    dialog.focusPolicy = DialogFocusPolicy.MODAL
    dialog.closeOn = EnumSet.of(CloseOn.CANCEL)
  }
}
