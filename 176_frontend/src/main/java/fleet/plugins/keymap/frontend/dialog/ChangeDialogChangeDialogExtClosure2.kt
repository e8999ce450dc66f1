/*
 * Composable renderer object that draws the replace-binding dialog for an entity by calling
 * replaceBindingDialog on the context, ignoring the render options passed in.
 */
package fleet.plugins.keymap.frontend.dialog

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object ChangeDialogChangeDialogExtClosure2 : @Composable (ElnoviaContext, ReplaceBindingDialogEntity, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: ReplaceBindingDialogEntity, renderOptions: RenderOptions) {
    context.replaceBindingDialog(entity)
  }
}
