/*
 * Launches two coroutines in the given scope: one runs a supervisor scope built from the entity
 * and project root, the other serves the backend for that root.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class DotnetProjectConfiguratorEntityDefaultImplsClosure8(
  private val entity: DotnetProjectConfiguratorEntity,
  private val projectRootEntity: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Job {
  override suspend fun invoke(scope: CoroutineScope): Job {
    // This launch's Job is not returned, so cancelling the returned Job leaves it running until
    // the enclosing scope ends.
    scope.launch {
      supervisorScope(DotnetProjectConfiguratorEntityDefaultImplsClosure8x1x1(entity, projectRootEntity))
    }
    return scope.launch {
      entity.serveBackend(projectRootEntity)
    }
  }
}
