package fleet.frontend.run.api

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.debug
import fleet.common.run.impl.recentLink
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

/**
 * Rerun action for a run config: stops the given run node if it still exists and starts the config
 * again with restart origin. The result of runConfigNode is returned unchanged.
 */
internal class RunActionsStopAndRerunAsyncClosure(
  private val runNode: RunNodeEntity?,
  private val runConfig: RunConfigEntity,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean {
    // Read only after the change below, so the lookup sees the request as that transaction left
    // it.
    val taskRequestInThisInstance: RunTaskRequestEntity? =
      if (runNode != null && runNode.exists()) {
        // The change runs before the lookup and before the new run is started.
        change(RunActionsStopAndRerunAsyncRunTaskRequestEntityClosure1x1(runNode))
        lookupOne(RunTaskRequestEntity::runNodeEntity, runNode)
      }
      else {
        // The run node is gone (e.g. after a restart): look for the task requests made for this run config.
        // Several may be found; the one with the highest eid is taken.
        lookup(RunTaskRequestEntity::runConfigEntity, runConfig).maxByOrNull { it.eid }
      }

    // Without a task request, the debug flag and meta come from the recent snapshot of the run config.
    return runConfigNode(
      configEntity = runConfig,
      debug = taskRequestInThisInstance?.runTask?.debug
              ?: runConfig.recentLink?.recent?.snapshot?.runTask?.debug
              ?: false,
      origin = RunOrigin.RESTART,
      defaultMeta = taskRequestInThisInstance?.runTask?.meta
             ?: runConfig.recentLink?.recent?.snapshot?.runTask?.meta
             ?: emptyMap(),
    ) { taskRequest ->
      taskRequest.activateRunTab = !(runNode != null && runNode.exists())
    }
  }
}
