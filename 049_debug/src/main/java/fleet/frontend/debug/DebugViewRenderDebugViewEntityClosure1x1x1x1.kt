/*
 * Composes the two panes of the Debug view split. The first pane stacks the processes toolbar over
 * the processes list, and the list fills the remaining height. The second pane shows the threads
 * of the selected run node's debug session. Each region is wrapped in its own focus binding group
 * keyed by a DebugViewFocusPlace value.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import fleet.common.debug.debugSession
import fleet.common.run.api.RunNodeEntity
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.navigation.ViewEntity
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

internal class DebugViewRenderDebugViewEntityClosure1x1x1x1(
  private val debugViewEntity: DebugViewEntity,
  private val processesWithDebugSession: List<RunNodeEntity>,
  private val viewEntity: ViewEntity<*>,
) : @Composable (SplitContext, SplitModel) -> Unit {

  @Composable override fun invoke(splitContext: SplitContext, splitModel: SplitModel) {
    splitContext.first {
      Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        ProcessesDebugViewToolbar(
          debugViewEntity,
          Modifier.focusBindingGroup(DebugViewFocusPlace.Toolbar)
        )
        // The rows come from the processes list passed to the constructor. Only the list state is
        // read from the entity.
        ProcessesDebugView(
          processesWithDebugSession,
          processListState(debugViewEntity),
          Modifier.focusBindingGroup(DebugViewFocusPlace.Sessions).fillMaxHeight()
        )
      }
    }

    splitContext.second {
      val selectedRunNode = debugViewEntity.selectedRunNode
      val debugSession = selectedRunNode?.debugSession
      // When no run node is selected, or the selected node has no debug session, the second pane
      // stays empty.
      if (debugSession != null) {
        ThreadsView(
          viewEntity,
          threadsTreeState(debugViewEntity),
          debugSession,
          Modifier.focusBindingGroup(DebugViewFocusPlace.Threads)
        )
      }
    }
  }
}
