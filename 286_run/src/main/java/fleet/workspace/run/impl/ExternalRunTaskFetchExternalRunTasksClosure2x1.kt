/*
 * Subscribes to run-task updates for one project root through the collector API and passes each
 * received item to a nested handler built from the same root and service.
 */
package fleet.workspace.run.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.protocol.run.RunTaskCollectorApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow

internal class ExternalRunTaskFetchExternalRunTasksClosure2x1(
  private val runTaskCollectorService: Service<RunTaskCollectorApi>,
  private val rootEntity: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // If subscribeOnRunTask returns null, nothing is collected; collectLatest cancels an
    // unfinished handler whenever a newer item arrives.
    runTaskCollectorService.api.subscribeOnRunTask(rootEntity.id)?.consumeAsFlow()?.collectLatest(
      ExternalRunTaskFetchExternalRunTasksClosure2x1x1(
        rootEntity,
        runTaskCollectorService
      )
    )
  }
}
