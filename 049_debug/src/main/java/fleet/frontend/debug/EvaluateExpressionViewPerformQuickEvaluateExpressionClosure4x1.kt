/*
 * Change-scope callback that marks the popup's initial delay as passed by setting
 * initialPopupDelayPassedAttr to true.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope

internal class EvaluateExpressionViewPerformQuickEvaluateExpressionClosure4x1(
  private val popup: EvaluateExpressionPopupEntity
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.set(popup, EvaluateExpressionPopupEntity.initialPopupDelayPassedAttr, true)
  }
}
