/*
 * When run as a database change, sets the captured popup's initialPopupDelayPassed flag to true.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope

internal class EvaluateExpressionViewPerformQuickEvaluateExpressionClosure4x1(private val popup: EvaluateExpressionPopupEntity): (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    popup.initialPopupDelayPassed = true
  }
}
