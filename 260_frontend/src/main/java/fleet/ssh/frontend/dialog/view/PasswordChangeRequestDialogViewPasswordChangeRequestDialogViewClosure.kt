/*
 * Exposes the password-change dialog view as a single shared composable function object. Calling
 * it with a context, dialog entity and render options runs passwordChangeRequestDialogView on that
 * context.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog
import elnovia.ElnoviaContext

internal object PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure : @Composable (ElnoviaContext, PasswordChangeRequestDialog, RenderOptions) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext, entity: PasswordChangeRequestDialog, options: RenderOptions) {
    ctx.passwordChangeRequestDialogView(entity)
  }
}
