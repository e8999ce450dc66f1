/*
 * Chooses which of the rerun and stop buttons a terminal's floating toolbar shows for a run node.
 * Nothing is drawn unless the node's root request has a run configuration entity.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.common.run.api.test.testTrees
import elnovia.ElnoviaContext

private object DefaultTerminalFloatingToolbarContent : @Composable (ElnoviaContext, RunNodeEntity?, EntityWithOutput) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, runNode: RunNodeEntity?, output: EntityWithOutput) {
    val rootRunConfigEntity = runNode?.root?.requestEntity()?.runConfigEntity
    if (runNode != null && rootRunConfigEntity != null) {
      val mainRunNode = output as? RunNodeEntity
      // A test run counts as not one-shot, so when the output's root has any test tree, rerun is
      // not offered; output that is not a RunNodeEntity also gives false.
      val isOnteShot = mainRunNode?.let { mainRunNode.root.testTrees.none() } ?: false
      val isRerunAvailable = mainRunNode != null && isOnteShot
      // Stop is offered only while the node is RUNNING, so finished or pending nodes show rerun at
      // most.
      val isStopAvailable = when (runNode.status) {
        RunNodeStatus.RUNNING -> true
        else -> false
      }
      if (isRerunAvailable || isStopAvailable) {
        context.RerunStopButtons(isRerunAvailable, isStopAvailable)
      }
    }
  }
}
