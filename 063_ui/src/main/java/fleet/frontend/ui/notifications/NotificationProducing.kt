/*
 * Registers how exceptions and shared entities become notifications in a contribution scope, and
 * starts a worker that reports each shared notification entity. A shared exception is reported
 * only by the host, or by anyone when no host exists. It goes through the reporter registered for
 * its exception class name and is then deleted. Process exits and shared exception overflows build
 * their notifications inside change blocks.
 */
package fleet.frontend.ui.notifications

import fleet.common.notifications.SharedExceptionEntity
import fleet.common.notifications.SharedExceptionsOverflow
import fleet.common.notifications.SharedNotificationEntity
import fleet.frontend.notifications.ExceptionReporter
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.exceptionNotificationReporter
import fleet.frontend.notifications.exceptionReporterByClassName
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.ui.notifications.commonNotifications.createManagedProcessFailedNotification
import fleet.frontend.notifications.exceptions.createExceptionLimitNotification
import fleet.frontend.user.HostUserEntity
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.DispatchChannelOverflowException
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import fleet.util.ManagedProcessAbnormalExitException

fun ContributionScope.notificationsProducing(pluginScope: PluginScope) {
  // The reporter for dispatch channel overflow exceptions returns null instead of building a
  // notification.
  exceptionNotificationReporter(DispatchChannelOverflowException::class, ExceptionReporter { scope, exceptionEvent ->
    null
  })

  sharedNotificationReporter(SharedExceptionEntity::class, SharedNotificationReporter { sharedExceptionEntity ->
    // Shared exceptions are reported by the host, or by anyone when no host is present
    if (!currentUserIsHost() && HostUserEntity.all().isNotEmpty()) null
    else {
      // When no reporter is registered for the exception's class name, the ExceptionReporter
      // companion is used.
      val exReporter = exceptionReporterByClassName(sharedExceptionEntity.event.exception.className) ?: ExceptionReporter
      // The entity is deleted through a shared change only after the report call returns.
      exReporter.report(pluginScope, sharedExceptionEntity.event).also {
        change {
          shared { sharedExceptionEntity.delete() }
        }
      }
    }
  })
  exceptionNotificationReporter(ManagedProcessAbnormalExitException::class, ExceptionReporter { scope, e ->
    change {
      // The last two lines of the message hold the process name and the exit code
      val nameCode = requireNotNull(e.exception.message).split('\n').takeLast(2)
      // For example, a message ending in "node\n137" gives processName "node" and exitCode 137.
      createManagedProcessFailedNotification(processName = nameCode[0], exitCode = nameCode[1].toInt())
    }
  })
  exceptionNotificationReporter(SharedExceptionsOverflow::class, ExceptionReporter { scope, e ->
    change {
      // The subject embeds the readable component name, and the message falls back to "Too many
      // exceptions" when logMessage is null.
      createExceptionLimitNotification(subject = """Exception notifications stopped (${e.readableComponentName})""",
                                       message = e.logMessage ?: "Too many exceptions")
    }
  })

  worker("shared notifications reporting") {
    // Runs for each SharedNotificationEntity and skips entities that have no reporter.
    launchOnEachEntity<SharedNotificationEntity> { notification ->
      notification.sharedNotificationReporter?.report(notification)
    }
  }
}
