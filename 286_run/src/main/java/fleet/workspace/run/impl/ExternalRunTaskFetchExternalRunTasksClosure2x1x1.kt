package fleet.workspace.run.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.protocol.run.RunTaskCollectorApi

// Refetches the root's run tasks each time the collector signals a change
internal class ExternalRunTaskFetchExternalRunTasksClosure2x1x1(
  private val rootEntity: SharedProjectRootEntity,
  private val runTaskCollectorService: Service<RunTaskCollectorApi>,
) : suspend (Unit) -> Unit {
  override suspend fun invoke(signal: Unit) {
    fetchRunTasksFromApi(runTaskCollectorService, rootEntity)
  }
}
