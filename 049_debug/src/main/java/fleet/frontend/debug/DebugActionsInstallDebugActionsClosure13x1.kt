package fleet.frontend.debug

import elnovia.ElnoviaContext

/**
 * Delegates to evaluateExpressionPopup unchanged.
 */
internal object DebugActionsInstallDebugActionsClosure13x1 : (ElnoviaContext, EvaluateExpressionPopupEntity) -> Unit by ::evaluateExpressionPopup
