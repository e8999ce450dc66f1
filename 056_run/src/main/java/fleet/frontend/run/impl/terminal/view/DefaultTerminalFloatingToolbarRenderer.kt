/*
 * Decides which rerun and stop buttons the terminal's floating toolbar shows for a run node. The
 * run configuration comes from the request of the node's root, and nothing renders when the node
 * or that configuration is missing.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.root
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.requestEntity
import fleet.common.run.api.test.getTestTrees
import elnovia.ElnoviaContext

internal object DefaultTerminalFloatingToolbarRenderer : @Composable (ElnoviaContext, RunNodeEntity?, EntityWithOutput) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, runNode: RunNodeEntity?, outputHolder: EntityWithOutput) {
    val runConfigEntity = runNode?.root?.requestEntity()?.runConfigEntity
    if (runNode != null && runConfigEntity != null) {
      // Rerun is offered only when the output belongs to a run node whose root has no test trees.
      val showRerun = outputHolder is RunNodeEntity && outputHolder.root.getTestTrees().none()
      val showStop = runNode.status == RunNodeStatus.RUNNING
      // If neither case applies, no buttons are drawn; for example, a finished node with test
      // trees shows nothing.
      if (showRerun || showStop) {
        context.RerunStopButtons(showRerun = showRerun, showStop = showStop)
      }
    }
  }
}
