/*
 * Runs a plugin worker that first checks the coroutine context for emulation and, if set, writes a
 * shared entity for this host in a change transaction. It then collects all entities of that type
 * and shows a warning notification once for each distinct host id. The notification's download
 * button opens a page in a saga started on the plugin scope.
 */
package fleet.plugins.misc.frontend.workspace

import fleet.api.HostId
import fleet.dock.connectors.isUnderRosetta
import fleet.frontend.application
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.plugins.misc.common.workspace.RosettaEmulationEntity
import fleet.util.logging.KLoggers
import fleet.util.logging.logger
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

/**
 Records a shared entity when the frontend runs under Rosetta and shows a download
 notification once for every host that is reported as running under emulation.
 */
fun ContributionScope.rosettaEmulationWorker(pluginScope: PluginScope) {
  worker("check rosetta emulation on frontend") {
    // The context element may be absent and holds a nested nullable value, so a missing element or
    // a null or false value skips writing the entity.
    if (coroutineContext[isUnderRosetta]?.value?.value == true) {
      KLoggers.logger().warn { "Fleet Frontend is running under Rosetta" }
      change {
        shared {
          RosettaEmulationEntity.new {
            it[RosettaEmulationEntity.hostIdAttr] = application.hostId
            it[RosettaEmulationEntity.presentableNameAttr] = "Fleet"
          }
        }
      }
    }
    // The set lives only for this worker run, so two entities with the same host id give one
    // notification, but a restarted worker notifies again.
    val notifiedAboutHosts = mutableSetOf<HostId>()
    RosettaEmulationEntity
      .each()
      .collect {
        // add returns false for a host id already in the set, which skips the notification.
        if (notifiedAboutHosts.add(it.hostId)) {
          change {
            showNotification(
              notificationCategory = commonCategory,
              notificationId = "Fleet for Apple Silicon is available",
              icon = NotificationIcon.warning,
              content = """
            ${it.presentableName} is running under Rosetta.
            Install Fleet for Apple Silicon for better performance and stability.
            """.trimIndent(),
              autoDismiss = true,
              button = NotificationButtonPrimary(
                label = "Download",
                callback = elnovia.impl.Runtime.closure(pluginScope) { _, _ ->
                  pluginScope.saga {
                    // The URL opens inside a saga launched on the plugin scope, with the window
                    // manager passed in explicitly.
                    openUrl(windowManager(), "https://jetbrains.com/fleet")
                  }
                }
              ),
            )
          }
        }
      }
  }
}
