/*
 * Opens the keymap PDF by launching a coroutine in the perform scope, getting the keymap path from
 * DockPaths and opening it through the required FileManager.
 */
package fleet.frontend.ui.help

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.openFile

internal class HelpActionsShowKeymapActionClosure1x1(
    private val fileManager: Requirement<FileManager>
) : (PerformScope) -> Unit {
  override fun invoke(callData: PerformScope) {
    callData.coroutineScope.launch {
      // This needs DockPaths in the coroutine context, or !! throws. A null path skips opening.
      val pdf = coroutineContext[DockPaths]!!.getPath(DockPathKeys.keymapPath)
      if (pdf != null) {
        callData.getValue(fileManager).openFile(pdf)
      }
    }
  }
}
