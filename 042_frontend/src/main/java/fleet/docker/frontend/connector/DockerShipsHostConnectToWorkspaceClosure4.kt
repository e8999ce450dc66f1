/*
 * Suspending callback that deletes the helper container by its id through the host's executor,
 * logging before and after.
 */
package fleet.docker.frontend.connector

import fleet.docker.common.removeContainer
import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostConnectToWorkspaceClosure4(
  private val host: DockerShipsHost,
  private val helperContainerId: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val log = DockerSupervisor.log
    log.info { "Remove helper container" }
    // getOrThrow rethrows a failed removal, so the closing log line is skipped then.
    host.executor.removeContainer(helperContainerId).getOrThrow()
    log.info { "Helper container removed" }
  }
}
