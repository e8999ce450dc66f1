/*
 * Fetches a container's platform and remote cache path in parallel and returns them as a pair.
 * Each value comes from its own closure, run in a child coroutine, and a failure in either ends
 * the whole call.
 */
package fleet.docker.frontend.connector

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.docker.common.DockerProcessExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Resolves the platform and remote cache path concurrently and waits for both.
 */
internal class DockerShipHostSupervisorConnectToDockerContainerClosure2x1(
  private val executor: DockerProcessExecutor,
  private val containerId: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Pair<Platform, ProtocolPath> {
  override suspend fun invoke(
    scope: CoroutineScope,
    progressProvider: SimpleProgressProvider,
  ): Pair<Platform, ProtocolPath> {
    // coroutineScope ties both children to this call, so if one throws, the other is cancelled and
    // the exception reaches the caller.
    return coroutineScope {
      val platformPromise = async(
        block = DockerShipHostSupervisorConnectToDockerContainerPlatformPromiseClosure2x1x1x1(executor, containerId)
      )
      val cachePathPromise = async(
        block = DockerShipHostSupervisorConnectToDockerContainerCachePathPromiseClosure2x1x1x1(executor, containerId)
      )
      val platform = platformPromise.await()
      val cachePath = cachePathPromise.await()
      Pair(platform, cachePath)
    }
  }
}
