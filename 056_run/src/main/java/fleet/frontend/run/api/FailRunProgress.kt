package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.IOError
import fleet.frontend.notifications.NotificationEntity

/** Ends [progressEntity] of the run [title] that failed to start with [error], telling the user. */
internal fun ChangeScope.failRunProgress(progressEntity: RunProgressEntity, error: IOError, title: String): NotificationEntity =
  RunnerWithRunProgressClosure3(progressEntity, error, title).invoke(this)
