/*
 * Runs as a suspend closure that forwards execution problems, reported by the run task collector
 * service for one project root, into the kernel as one new shared notification entity per problem.
 */
package fleet.workspace.run.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.RunTaskExecutionProblemNotification
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.protocol.run.RunTaskCollectorApi
import kotlinx.coroutines.CoroutineScope

// Subscribes to execution problems of the root and records each one as a shared notification entity.
internal class ExternalRunTaskShowNotificationOnExecutionProblemClosure2x1(
  private val runTaskCollectorService: Service<RunTaskCollectorApi>,
  private val rootEntity: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    runTaskCollectorService.api.susbcribeToRunTasksExecutionProblems(rootEntity.id).collect { problem ->
      change {
        newShared(RunTaskExecutionProblemNotification::class,
                  ExternalRunTaskShowNotificationOnExecutionProblemClosure2x1x1x1x1(problem))
      }
    }
  }
}
