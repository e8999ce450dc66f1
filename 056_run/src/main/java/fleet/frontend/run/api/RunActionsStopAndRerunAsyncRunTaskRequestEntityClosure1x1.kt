/*
 * Stops a run node and the reruns made from it within one shared change. The node is marked
 * STOPPED, and every rerun-test context pointing at it has its run configuration stopped.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.shared

internal class RunActionsStopAndRerunAsyncRunTaskRequestEntityClosure1x1(private val runNode: RunNodeEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared {
      // The node may no longer exist, so its status is only set when it does.
      if (runNode.exists()) {
        runNode.status = RunNodeStatus.STOPPED
      }

      for (retestContext in RerunTestNodeContextEntity.originalRunNodeEntityAttr.entities(runNode)) {
        retestContext.runTaskRequestEntity.runConfigEntity?.let { with(it) { stop() } }
      }
    }
  }
}
