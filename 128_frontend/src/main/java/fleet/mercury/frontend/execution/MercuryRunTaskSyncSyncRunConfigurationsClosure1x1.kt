package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.topology.Service
import fleet.frontend.run.api.fetchRunTask
import fleet.mercury.protocol.MercuryRunApi
import fleet.protocol.run.RunTask

internal class MercuryRunTaskSyncSyncRunConfigurationsClosure1x1 : suspend (SharedProjectRootEntity, Service<MercuryRunApi>) -> Unit {
  override suspend fun invoke(projectRootEntity: SharedProjectRootEntity, runService: Service<MercuryRunApi>) {
    // Only configurations of supported types whose project root is this one are sent, and ones
    // whose run task cannot be fetched are dropped.
    val runTasks: List<RunTask> = byEntityType(RunConfigEntity::class)
      .filter { it.type in supportedTaskTypes && it.intellijProjectRootEntity() == projectRootEntity }
      .mapNotNull { it.fetchRunTask() }

    // The list holds every configuration of this one project root, so the workspace may drop the
    // ones that are no longer in it.
    runService.api.syncConfigurations(projectRootEntity.id, runTasks, deleteOrphaned = true)
  }
}
