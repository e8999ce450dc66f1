/*
 * Suspending function value that ignores its CoroutineScope and returns the user home ProtocolPath
 * by calling userHome on the captured FsApi.
 */
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.ProtocolPath
import kotlinx.coroutines.CoroutineScope

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesUserHomeClosure2x1x1(
  private val fsApiProxy: FsApi,
) : suspend (CoroutineScope) -> ProtocolPath {
  override suspend operator fun invoke(scope: CoroutineScope): ProtocolPath =
    fsApiProxy.userHome()
}
