/*
 * Ignores its scope and suspends on the held Deferred. It returns that Deferred's TrustManager, or
 * rethrows the exception the Deferred completed with.
 */
package fleet.dock.impl

import javax.net.ssl.TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x1(private val trustManagerDeferred: Deferred<TrustManager>) : suspend (CoroutineScope) -> TrustManager {
  override suspend fun invoke(scope: CoroutineScope): TrustManager = trustManagerDeferred.await()
}
