/*
 * Handles a notification click by revealing a result file in the file manager. The event scope and
 * notification arguments are ignored. Work runs in a coroutine on the plugin scope, which resolves
 * the file manager requirement through the captured perform scope.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal class ProfilingActionsStartStopProfilingActionClosure1x1x1x1x2x2x1(
  private val pluginScope: PluginScope,
  private val callback: PerformScope,
  private val fileManager: Requirement<FileManager?>,
  private val resultPath: Path
) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(p1: HandlerScope, p2: NotificationEntity) {
    pluginScope.launch {
      val fm = callback.getValue(fileManager)
      // When no file manager is available, the click has no effect.
      if (fm != null) {
        fm.revealFileInManager(resultPath)
      }
    }
  }
}
