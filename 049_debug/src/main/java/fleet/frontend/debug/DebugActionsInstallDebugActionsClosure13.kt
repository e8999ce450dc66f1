/*
 * Builds an editor popup from an evaluate-expression popup entity within the given plugin scope.
 * The popup closes when it loses focus, and its content is drawn by
 * DebugActionsInstallDebugActionsClosure13x1.
 */
package fleet.frontend.debug

import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.editor.EditorPopup

object DebugActionsInstallDebugActionsClosure13 : (PluginScope, EvaluateExpressionPopupEntity) -> EditorPopup {
  override fun invoke(
    scope: PluginScope,
    evaluateExpressionPopupEntity: EvaluateExpressionPopupEntity,
  ): EditorPopup =
    evaluateExpressionPopupEntity.toEditorPopup(
      scope,
      focusPolicy = PopupFocusPolicy.CloseOnUnfocus,
      renderFn = DebugActionsInstallDebugActionsClosure13x1,
    )
}
