/*
 * In one change, it deletes the progress entity of a failed run and returns a new error
 * notification.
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
    // The error's string form is the message, and the title is built from title; for example,
    // title "Tests" gives "Can't run Tests".
    return createErrorNotification(change, ioError.toString(), "Can't run $title")
  }
}
