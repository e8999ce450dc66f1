/*
 * Suspend function object that ignores its scope argument and builds a new TrustManager through
 * createTrustManager each time it is invoked.
 */
package fleet.dock.impl

import fleet.dock.impl.network.createTrustManager
import javax.net.ssl.TrustManager
import kotlinx.coroutines.CoroutineScope

internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x1 : suspend (CoroutineScope) -> TrustManager {
  override suspend fun invoke(scope: CoroutineScope): TrustManager = createTrustManager()
}
