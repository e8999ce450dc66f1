/*
 * Posts a "Snapshots ready" notification whose single link shows the path of the snapshot zip.
 * Clicking the link launches a coroutine in the plugin scope, which resolves the file manager
 * requirement and reveals the zip in it.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path
import kotlinx.coroutines.launch
import elnovia.impl.Runtime
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

class ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1x2x1(
  private val resultZip: Path,
  private val pluginScope: PluginScope,
  private val performScope: PerformScope,
  private val fileManager: Requirement<FileManager?>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.showNotification(
      category = profilingCategory,
      title = "Snapshots ready",
      icon = NotificationIcon.info,
      descriptionStart = "Memory and performance snapshots are written to ",
      links = listOf(
        NotificationLinkDefault(
          text = resultZip.toString(),
          action = run {
            val tmp_0 = pluginScope
            val tmp_1 = performScope
            val tmp_2 = fileManager
            val tmp_3 = resultZip
            // The handler ignores its handler scope and notification arguments and uses only the
            // four captured values.
            Runtime.closure(tmp_0, tmp_1, tmp_2, tmp_3) { handlerScope: HandlerScope, e: NotificationEntity ->
              tmp_0.launch {
                // If the requirement resolves to null, the safe call skips the reveal and the
                // click does nothing.
                tmp_1.getValue(tmp_2)?.revealFileInManager(tmp_3)
              }
            } as (HandlerScope, NotificationEntity) -> Unit
          }

        )
      ),
    )
  }
}
