/*
 * Runs a worker that, for each provider of the error reporting API, keeps a durable subscription
 * to its notification stream and stores each new notification as a shared entity. The stream is
 * reopened from the last received timestamp, and a notification whose id is already stored is
 * dropped.
 */
package fleet.plugins.misc.workspace.notifications

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntity
import fleet.rpc.client.durable
import java.time.Instant

object FsdNotificationsWorker {

  val logger: KLogger = KLoggers.logger(FsdNotificationsWorker::class)
}

internal fun ContributionScope.fsdNotificationsWorker() { worker("fsdNotificationsWorker") {
  each(FsdErrorReportingApi).launchOnEach { service ->
    // Survives durable restarts so fetching resumes after the last received notification
    var lastSeen: ErrorNotificationTimestamp? = null
    durable {
      FsdNotificationsWorker.logger.trace { "[${service.provider.endpoint.route}] fetchNotifications" }
      service.api.fetchNotifications(lastSeen).collect { not ->
        FsdNotificationsWorker.logger.trace { "[${service.provider.endpoint.route}] received $not" }
        // Set before the database write, so a reopened stream starts after this notification.
        lastSeen = not.ts
        change {
          shared {
            val existing = lookupOne(FsdErrorNotificationSharedEntity::id, not.id)
            if (existing != null) {
              return@shared
            }
            new(FsdErrorNotificationSharedEntity::class) {
              errorCode = not.errorCode
              id = not.id
              // Local receive time in epoch seconds, not the notification's own timestamp.
              time = Instant.now().epochSecond
            }
          }
        }
      }
    }
  }
} }
