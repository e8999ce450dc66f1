package fleet.ssh.frontend.dialog.view

import fleet.frontend.navigation.RenderOptions
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import elnovia.ElnoviaContext

/**
 * Render entry point for a KeyboardInteractiveDialog entity; the render options are accepted to
 * fit the renderer signature but never read.
 */
internal object KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure : (ElnoviaContext, KeyboardInteractiveDialog, RenderOptions) -> Unit {
  override fun invoke(ctx: ElnoviaContext, entity: KeyboardInteractiveDialog, renderOptions: RenderOptions) {
    ctx.keyboardInteractiveDialogView(entity)
  }
}
