/*
 * Turns an expression-type popup entity into an editor popup that never takes focus and sits at
 * the top position, with its content drawn by expressionTypePopup.
 */
package fleet.frontend.code.elementInfo

import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup

internal object ExpressionTypePopupEntityElementInfoExtensionsClosure2 : (PluginScope, ExpressionTypePopupEntity) -> EditorPopup {
  override fun invoke(pluginScope: PluginScope, popupEntity: ExpressionTypePopupEntity): EditorPopup {
    return popupEntity.toEditorPopup(
      pluginScope = pluginScope,
      focusPolicy = PopupFocusPolicy.NonFocusable,
      place = PopupPlace.Top
    ) {
      // Whatever argument toEditorPopup passes to the content lambda goes on unchanged to
      // expressionTypePopup.
      expressionTypePopup(it)
    }
  }
}
