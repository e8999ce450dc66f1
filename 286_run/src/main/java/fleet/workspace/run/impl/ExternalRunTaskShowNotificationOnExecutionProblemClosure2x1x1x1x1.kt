/*
 * Fills a problem notification from an execution problem: shared-notification defaults are applied
 * first, then the problem's description and run configuration name are copied onto it.
 */
package fleet.workspace.run.impl

import fleet.common.notifications.initSharedNotification
import fleet.common.run.impl.RunTaskExecutionProblemNotification
import fleet.protocol.run.RunTasksExecutionProblem

internal class ExternalRunTaskShowNotificationOnExecutionProblemClosure2x1x1x1x1(
  private val problem: RunTasksExecutionProblem,
) : (RunTaskExecutionProblemNotification) -> Unit {
  override fun invoke(notification: RunTaskExecutionProblemNotification) {
    initSharedNotification(notification)
    notification.description = problem.description
    notification.runConfigurationName = problem.runConfigurationName
  }
}
