/*
 * Change function that deletes the notification it was built with, inside the change scope it is
 * given.
 */
package fleet.frontend.run.impl.survey

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity

internal class RunSurveyRegisterRunSurveyClosure2x2x5x2x1(private val notification: NotificationEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(notification)
  }
}
