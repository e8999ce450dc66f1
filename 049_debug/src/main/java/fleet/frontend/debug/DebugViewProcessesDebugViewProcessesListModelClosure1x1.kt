/*
 * Handles a list selection by launching a coroutine in the plugin scope that selects the chosen
 * run node's notebook in the debug console.
 */
package fleet.frontend.debug

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class DebugViewProcessesDebugViewProcessesListModelClosure1x1(private val scope: PluginScope) : (HandlerScope, List<RunNodeEntity>) -> Unit {
  override fun invoke(listModel: HandlerScope, selected: List<RunNodeEntity>) {
    // Acts only when exactly one node is selected; an empty or multiple selection does nothing.
    selected.singleOrNull()?.let {
      scope.launch {
        selectNotebookInDebugConsole(it)
      }
    }
  }
}
