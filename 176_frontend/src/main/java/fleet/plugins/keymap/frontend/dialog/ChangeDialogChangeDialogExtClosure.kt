/*
 * Composable renderer object that draws the add-binding dialog for an entity by calling
 * addBindingDialog on the context; the render options are ignored.
 */
package fleet.plugins.keymap.frontend.dialog

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object ChangeDialogChangeDialogExtClosure : @Composable (ElnoviaContext, AddBindingDialogEntity, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: AddBindingDialogEntity, renderOptions: RenderOptions) {
    context.addBindingDialog(entity)
  }
}
