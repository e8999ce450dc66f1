/*
 * Captures a memory snapshot into the user's home directory and, when a file is written, shows an
 * info notification whose link carries the file path. The capture runs in a coroutine launched on
 * the action's scope. The notification is created inside a change block. The link's click handler
 * launches on the plugin scope and resolves the file manager requirement only when clicked.
 */
package fleet.plugins.selfprofiling

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal class ProfilingActionsCaptureMemSnapshotActionClosure1x1(private val pluginScope: PluginScope, private val fileManager: Requirement<FileManager?>) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    callback.coroutineScope.launch {
      // Both the DockPaths context element and the home path are asserted non-null, so a missing
      // one throws here before any capture.
      val home = coroutineContext[DockPaths]!!.getPath(DockPathKeys.userHomePath)!!
      val hprofFile = captureMemProfile(home)

      // A null result means no snapshot was written, so no notification appears.
      if (hprofFile != null) {
        change {
          showNotification(profilingCategory,
                           "Memory snapshot",
                           NotificationIcon.info,
                           "Memory snapshot is written to ",
                           links = listOf(NotificationLinkDefault(hprofFile.toString()) {
                             // Clicking the link reveals the written snapshot in the file manager
                             pluginScope.launch {
                               val fm = callback.getValue(fileManager)
                               // Without an available file manager the click has no effect.
                               if (fm != null) {
                                 fm.revealFileInManager(hprofFile)
                               }
                             }
                           }))
        }
      }
    }
  }
}
