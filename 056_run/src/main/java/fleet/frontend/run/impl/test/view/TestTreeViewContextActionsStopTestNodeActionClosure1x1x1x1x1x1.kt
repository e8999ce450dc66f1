/*
 * Change block that sets the given run node's status to STOPPED when it is invoked with a
 * SharedChangeScope.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.SharedChangeScope

internal class TestTreeViewContextActionsStopTestNodeActionClosure1x1x1x1x1x1(
  private val runningNode: RunNodeEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(sharedChangeScope: SharedChangeScope) {
    runningNode.status = RunNodeStatus.STOPPED
  }

}
