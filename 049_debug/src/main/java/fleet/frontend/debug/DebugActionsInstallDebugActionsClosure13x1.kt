/*
 * Composable renderer for the evaluate-expression popup; it draws the given popup entity by
 * calling evaluateExpressionPopup on the supplied context.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object DebugActionsInstallDebugActionsClosure13x1 : @Composable (ElnoviaContext, EvaluateExpressionPopupEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, popupEntity: EvaluateExpressionPopupEntity) =
    context.evaluateExpressionPopup(popupEntity)
}
