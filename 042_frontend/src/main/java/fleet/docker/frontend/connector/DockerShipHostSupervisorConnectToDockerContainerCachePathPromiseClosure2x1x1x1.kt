/*
 * Suspending function object that, when invoked, computes a container's cache path through the
 * executor, creates that directory, and returns the path.
 */
package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.common.computeCachePathFor
import fleet.docker.common.mkdir
import kotlinx.coroutines.CoroutineScope

internal class DockerShipHostSupervisorConnectToDockerContainerCachePathPromiseClosure2x1x1x1(
  private val executor: DockerProcessExecutor,
  private val containerId: String,
) : suspend (CoroutineScope) -> ProtocolPath {
  override suspend fun invoke(scope: CoroutineScope): ProtocolPath {
    val path = executor.computeCachePathFor(containerId)
    // Creating the directory before returning means callers receive a path that already exists.
    executor.mkdir(containerId, path)
    return path
  }
}
