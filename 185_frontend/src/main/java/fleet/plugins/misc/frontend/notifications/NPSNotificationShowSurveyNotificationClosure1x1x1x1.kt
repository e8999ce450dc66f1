/*
 * Dialog callback that shows the thank-you notification only when the score is non-null.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope

internal class NPSNotificationShowSurveyNotificationClosure1x1x1x1(private val score: Int?) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (score != null) {
      change.issueThankYouNotification()
    }
  }
}
