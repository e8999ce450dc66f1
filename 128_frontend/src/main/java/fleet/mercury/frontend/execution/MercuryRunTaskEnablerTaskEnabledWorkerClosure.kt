/*
 * Keeps one EnabledMercuryTaskEntity per run configuration name, recording whether that
 * configuration, of the given task type, can run through Mercury. For each matching entity it
 * resolves an "intellij" project root and the MercuryRunApi service, then writes the runnable
 * state reported by that service.
 */
package fleet.mercury.frontend.execution

import fleet.common.fs.lookupProjectRoot
import fleet.common.run.api.RunConfigEntity
import fleet.common.topology.all
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.kernel.change
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.queryOf
import fleet.mercury.protocol.MercuryRunApi
import fleet.protocol.run.TaskType
import fleet.rpc.client.durable
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope

internal class MercuryRunTaskEnablerTaskEnabledWorkerClosure(private val taskType: TaskType) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Selects run configuration entities whose type equals taskType.
    queryOf(taskType).lookup(RunConfigEntity::type).map { entity ->
      val root = entity.singleSharedProjectRoot()?.let { lookupProjectRoot(it.fileAddress, "intellij") }
      val service = all(MercuryRunApi).singleOrNullOrThrow()?.api
      Triple(root, service, entity)
    }.launchOnEach { (root, service, entity) ->
      // Stores whether the run configuration with this name can be run through Mercury
      suspend fun updateState(state: Boolean): EnabledMercuryTaskEntity = change {
        // Keyed by the configuration name, so later updates overwrite the same entity instead of
        // adding another.
        upsert(EnabledMercuryTaskEntity, EnabledMercuryTaskEntity.taskNameAttr, entity.name) {
          it.set(EnabledMercuryTaskEntity.enabledAttr, state)
        }
      }
      durable {
        // Null when either the root or the service is missing, which marks the task disabled.
        val flow = root?.let { service?.isConfigurationRunnable(it.id, entity.name) }
        if (flow == null) {
          updateState(false)
        }
        else {
          // Each Boolean the flow emits is written through as it arrives.
          flow.collect(::updateState)
        }
      }
    }
  }
}
