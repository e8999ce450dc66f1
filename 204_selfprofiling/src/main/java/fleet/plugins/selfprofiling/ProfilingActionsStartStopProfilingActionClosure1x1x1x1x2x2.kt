/*
 * Shows a notification once a CPU snapshot has been written, with the snapshot path as its
 * clickable link. The link action is a closure over the plugin scope, perform scope, file manager
 * requirement and path, handed to the notification as a two-argument callback.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path
import elnovia.impl.Runtime
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

class ProfilingActionsStartStopProfilingActionClosure1x1x1x1x2x2(
  private val resultPath: Path,
  private val pluginScope: PluginScope,
  private val performScope: PerformScope,
  private val fileManager: Requirement<FileManager?>,
) : (ChangeScope) -> NotificationEntity {
  /**
   * Returns the created notification entity so the caller's change block can use it.
   */
  override fun invoke(change: ChangeScope): NotificationEntity {
    return change.showNotification(
      category = profilingCategory,
      title = "CPU snapshot",
      icon = NotificationIcon.info,
      descriptionStart = "CPU snapshot is written to ",
      links = listOf(
        NotificationLinkDefault(
          text = resultPath.toString(),
          action = run {
            val tmp_0 = pluginScope
            val tmp_1 = performScope
            val tmp_2 = fileManager
            val tmp_3 = resultPath
            // The same four values go both to Runtime.closure and into the handler's constructor,
            // and the result is cast to a two-argument callback.
            Runtime.closure(tmp_0, tmp_1, tmp_2, tmp_3, ProfilingActionsStartStopProfilingActionClosure1x1x1x1x2x2x1(pluginScope, performScope, fileManager, resultPath)) as (Any?, Any?) -> Unit
          }

        )
      ),
    )
  }
}
