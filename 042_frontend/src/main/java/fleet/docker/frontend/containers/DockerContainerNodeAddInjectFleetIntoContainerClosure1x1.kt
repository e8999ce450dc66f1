/*
 * Builds a request to open the given Docker container as a new workspace and launches it in the
 * ship scope of the calling coroutine, returning the deferred ship handle.
 */
package fleet.docker.frontend.containers

import fleet.api.WorkspaceId
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipScope
import fleet.docker.common.DockerContainer
import fleet.docker.frontend.connector.OpenDockerContainerRequest
import fleet.docker.frontend.connector.ShutdownAction
import fleet.docker.frontend.connector.launchWorkspace
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DockerContainerNodeAddInjectFleetIntoContainerClosure1x1(
  private val container: DockerContainer,
) : suspend (CoroutineScope) -> Deferred<ShipHandle> {
  override suspend fun invoke(scope: CoroutineScope): Deferred<ShipHandle> {
    // Each invocation draws a new random workspace id; the shutdown action is NONE and the list
    // argument is empty.
    val supervisorParams = OpenDockerContainerRequest(
      container.id,
      ShutdownAction.NONE,
      emptyList(),
      null,
      WorkspaceId(UID.random()),
      null)
    // The !! throws when the scope's context holds no ShipScope element, so the scope passed in
    // must carry one.
    return supervisorParams.launchWorkspace(scope.coroutineContext[ShipScope]!!)
  }
}
