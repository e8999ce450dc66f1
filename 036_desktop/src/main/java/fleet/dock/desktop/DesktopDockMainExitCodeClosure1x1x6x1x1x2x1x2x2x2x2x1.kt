/*
 * Suspending function object with no captured state that creates a new trust manager each time it
 * is invoked.
 */
package fleet.dock.desktop

import fleet.dock.impl.network.createTrustManager
import kotlinx.coroutines.CoroutineScope
import javax.net.ssl.TrustManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x1 : suspend (CoroutineScope) -> TrustManager {

  override suspend fun invoke(scope: CoroutineScope): TrustManager {
    return createTrustManager()
  }
}
