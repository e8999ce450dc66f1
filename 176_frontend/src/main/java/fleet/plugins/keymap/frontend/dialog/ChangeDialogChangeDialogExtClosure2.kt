package fleet.plugins.keymap.frontend.dialog

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

/**
 * Renders a replace-binding dialog entity; the render options are ignored.
 */
internal object ChangeDialogChangeDialogExtClosure2 : (ElnoviaContext, ReplaceBindingDialogEntity, RenderOptions) -> Unit {
  override fun invoke(context: ElnoviaContext, entity: ReplaceBindingDialogEntity, renderOptions: RenderOptions) {
    // Delegates all drawing to replaceBindingDialog with the entity unchanged.
    context.replaceBindingDialog(entity)
  }
}
