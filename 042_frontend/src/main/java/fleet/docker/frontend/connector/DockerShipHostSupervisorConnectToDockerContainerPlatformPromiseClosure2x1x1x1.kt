/*
 * Suspending function object holding an executor and container id that, when invoked, asks the
 * executor for that container's platform and returns it.
 */
package fleet.docker.frontend.connector

import fleet.api.Platform
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.common.computePlatformFor
import kotlinx.coroutines.CoroutineScope

internal class DockerShipHostSupervisorConnectToDockerContainerPlatformPromiseClosure2x1x1x1(
  private val executor: DockerProcessExecutor,
  private val containerId: String,
) : suspend (CoroutineScope) -> Platform {
  override suspend fun invoke(scope: CoroutineScope): Platform {
    return executor.computePlatformFor(containerId)
  }
}
