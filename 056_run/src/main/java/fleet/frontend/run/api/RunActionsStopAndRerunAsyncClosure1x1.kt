package fleet.frontend.run.api

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope

// The run tab is activated only when there is no live run node to reuse.
internal class RunActionsStopAndRerunAsyncClosure1x1(private val runNode: RunNodeEntity?) : (SharedChangeScope, RunTaskRequestEntity) -> Unit {
  /**
   * A node that is null or no longer exists cannot be reused, so the new request asks for the run
   * tab to open.
   */
  override fun invoke(scope: SharedChangeScope, taskRequest: RunTaskRequestEntity) : Unit =
    scope.set(taskRequest, RunTaskRequestEntity.activateRunTabAttr, runNode == null || !runNode.exists()) }
