/*
 * Wraps the keyboard-interactive dialog view as one shared composable function object. Invoking it
 * with a context, dialog entity and render options calls keyboardInteractiveDialogView on that
 * context.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import elnovia.ElnoviaContext

internal object KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure : @Composable (ElnoviaContext, KeyboardInteractiveDialog, RenderOptions) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext, entity: KeyboardInteractiveDialog, renderOptions: RenderOptions) {
    ctx.keyboardInteractiveDialogView(entity)
  }
}
