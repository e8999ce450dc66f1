/*
 * Fetches the greeting through the wrapped FsApi each time it is invoked, as a suspend function
 * value; the coroutine scope argument goes unused.
 */
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.FsdGreeting
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the server's greeting data.
 */
internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesGreetingClosure2x1x1(
  private val fsApiProxy: FsApi
) : suspend (CoroutineScope) -> FsdGreeting {

  override suspend fun invoke(scope: CoroutineScope): FsdGreeting {
    return fsApiProxy.getGreeting()
  }
}
