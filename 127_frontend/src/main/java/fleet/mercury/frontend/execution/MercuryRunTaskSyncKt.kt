/*
 * Keeps the Mercury run service informed of run configurations whose task type is in
 * supportedTaskTypes. syncRunConfigurations starts two independent workers. The first goes through
 * each connected MercuryRunApi service and its project root, collects the run tasks of the
 * matching RunConfigEntity records, and sends them in one syncConfigurations call. The second
 * follows DocumentBasedRunConfigEntity records and passes each matching one, with its project root
 * id, to syncDocumentBasedRunConfiguration. Both paths skip configurations that do not resolve to
 * that single shared Mercury project root.
 */
package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.fs.launchOnEachService
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.fetchRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.mercury.frontend.util.lookupSingleSharedMercuryProjectRoot
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.protocol.run.TaskType
import fleet.rpc.client.durable

// Run task types that are synchronized with the Mercury run service
private val supportedTaskTypes: Set<TaskType> = setOf(
    XcodeAppRunTask.TYPE,
    XcodeTestRunTask.TYPE,
    AndroidAppRunTask.TYPE,
    AndroidInstrumentedTestRunTask.TYPE,
    MercuryAppRunTask.TYPE,
    MercuryTestRunTask.TYPE,
)

public fun ContributionScope.syncRunConfigurations(pluginScope: PluginScope): Unit {
    worker {
        launchOnEachService(MercuryRunApi) { projectRootEntity, runService ->
            // Collect the run tasks of all supported configurations bound to this project root
            val runTasks = byEntityType(RunConfigEntity::class)
                .filter { it.type in supportedTaskTypes && lookupSingleSharedMercuryProjectRoot(it) == projectRootEntity }
                .mapNotNull { fetchRunTask(it) }
            // Configurations whose run task fetch returns null are dropped by mapNotNull, so this
            // list can be shorter than the filtered set.
            runService.api.syncConfigurations(projectRootEntity.id, runTasks, true)
        }
    }
    worker {
        syncDocumentBasedRunConfigurations(pluginScope)
    }
}

private suspend fun syncDocumentBasedRunConfigurations(pluginScope: PluginScope): Unit {
    each<DocumentBasedRunConfigEntity>()
        .filter { it.type in supportedTaskTypes }
        .mapNotNull { runConfig ->
            lookupSingleSharedMercuryProjectRoot(runConfig)?.id?.let { projectId -> projectId to runConfig }
        }
        .launchOnEach { (id, runConfig) ->
            durable {
                // Each project id and configuration pair gets its own launched block, so each
                // configuration is synced separately from the others.
                syncDocumentBasedRunConfiguration(runConfig, pluginScope, id)
            }
        }
}
