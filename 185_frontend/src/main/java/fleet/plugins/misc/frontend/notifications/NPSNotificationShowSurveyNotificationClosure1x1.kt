/*
 * Records how the user left an NPS survey: inside a plugin saga it logs a close or vote event,
 * stores the next survey attempt after a day delay, then applies a change carrying the score.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.common.log
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.fus.NPSReports
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// A null score means the user closed the survey without voting.
internal class NPSNotificationShowSurveyNotificationClosure1x1(private val pluginScope: PluginScope) : (Int?) -> Unit {
  override fun invoke(score: Int?) {
    pluginScope.saga {
      // A null score takes the dismiss delay; any vote takes the submit delay.
      if (score == null) {
        log(NPSReports.userClosedEvent)
        calcAndStoreFutureAttempt(daysAfterDismissBeforeShowing.toDuration(DurationUnit.DAYS))
      }
      else {
        log(NPSReports.userVotedEvent, score)
        calcAndStoreFutureAttempt(daysAfterSubmitBeforeShowing.toDuration(DurationUnit.DAYS))
      }
      // Runs after either branch, so the score passed here may be null.
      change(NPSNotificationShowSurveyNotificationClosure1x1x1x1(score))
    }
  }
}
