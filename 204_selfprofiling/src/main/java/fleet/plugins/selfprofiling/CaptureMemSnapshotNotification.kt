/*
 * Shows an info notification giving where a heap dump was written. It is a function of
 * ChangeScope, so it can be passed straight to change. Clicking its one link reveals the dump in
 * the file manager.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

/**
 * The perform scope and the requirement are kept so the file manager is resolved only when the
 * link is clicked, not when the notification is built.
 */
internal class CaptureMemSnapshotNotification(
  val hprofFile: Path,
  val pluginScope: PluginScope,
  val performScope: PerformScope,
  val fileManager: Requirement<FileManager>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.showNotification(profilingCategory, "Memory snapshot", NotificationIcon.info, "Memory snapshot is written to ", links = listOf(NotificationLinkDefault(hprofFile.toString()) {
      pluginScope.launch {
        // If the requirement resolves to null, the safe call skips the reveal and the click does
        // nothing.
        performScope.getValue(fileManager)?.revealFileInManager(hprofFile)
      }
    }))
  }
}
