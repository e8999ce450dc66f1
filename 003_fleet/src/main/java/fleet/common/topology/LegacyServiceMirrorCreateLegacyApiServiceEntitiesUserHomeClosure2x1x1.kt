/*
 * A suspending function object that ignores the coroutine scope it is given and returns whatever
 * user home the captured FsApi proxy reports, which may be null.
 */
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.ProtocolPath
import kotlinx.coroutines.CoroutineScope

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesUserHomeClosure2x1x1(
  private val fsApiProxy: FsApi,
) : suspend (CoroutineScope) -> ProtocolPath? {
  override suspend fun invoke(scope: CoroutineScope): ProtocolPath? {
    return fsApiProxy.userHome()
  }
}
