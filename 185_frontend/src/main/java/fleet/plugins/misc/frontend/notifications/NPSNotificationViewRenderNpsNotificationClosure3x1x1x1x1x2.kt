/*
 * Handles a click on one score button, reporting the score shifted up by one and deciding whether
 * the popup stays open.
 */
package fleet.plugins.misc.frontend.notifications

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class NPSNotificationViewRenderNpsNotificationClosure3x1x1x1x1x2(private val score: Int,
                                                                          private val givenScoreState: StateCell<Int?>,
                                                                          private val scoreReportCallback: (Int) -> Unit,
                                                                          private val closePopupCallback: () -> Unit) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // Low scores keep the popup open and remember the score; others close it right away
    if (score < 8) {
      givenScoreState.update {
        score
      }
      // The stored value is the raw score but the reported one is score + 1, so clicking 7 stores
      // 7 and reports 8.
      scoreReportCallback(score + 1)
    } else {
      // For example, clicking 9 reports 10 and closes the popup without storing anything.
      scoreReportCallback(score + 1)
      closePopupCallback()
    }
  }
}
