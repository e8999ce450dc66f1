/*
 * Suspending function object that hands back the trust manager from an earlier deferred
 * computation, suspending until that computation completes.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import javax.net.ssl.TrustManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x1(
  private val trustManagerDeferred: Deferred<TrustManager>,
) : suspend (CoroutineScope) -> TrustManager {

  override suspend fun invoke(scope: CoroutineScope): TrustManager {
    return trustManagerDeferred.await()
  }
}
