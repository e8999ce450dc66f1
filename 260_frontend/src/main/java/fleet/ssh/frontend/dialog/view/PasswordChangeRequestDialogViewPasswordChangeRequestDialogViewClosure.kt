package fleet.ssh.frontend.dialog.view

import fleet.frontend.navigation.RenderOptions
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog
import elnovia.ElnoviaContext

/**
 * Render entry point for a PasswordChangeRequestDialog entity; the render options are accepted to
 * fit the renderer signature but never read.
 */
internal object PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure : (ElnoviaContext, PasswordChangeRequestDialog, RenderOptions) -> Unit {
  override fun invoke(ctx: ElnoviaContext, entity: PasswordChangeRequestDialog, options: RenderOptions) {
    ctx.passwordChangeRequestDialogView(entity)
  }
}
