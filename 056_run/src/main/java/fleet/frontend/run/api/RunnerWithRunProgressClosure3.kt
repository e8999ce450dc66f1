/*
 * Deletes a run's progress entity and, in the same change, creates an error notification from the
 * IO error's text and a "Can't run" message naming the title.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.IOError
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.createErrorNotification

class RunnerWithRunProgressClosure3(
  private val progressEntity: RunProgressEntity,
  private val ioError: IOError,
  private val title: String,
) : (ChangeScope) -> NotificationEntity {

  override fun invoke(change: ChangeScope): NotificationEntity {
    change.delete(progressEntity)
    // The created notification entity is the closure's result.
    return change.createErrorNotification(
                                   ioError.toString(),
                                   "Can't run $title")
  }
}
