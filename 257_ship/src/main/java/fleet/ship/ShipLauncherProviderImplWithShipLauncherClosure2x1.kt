package fleet.ship

import javax.net.ssl.TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Gives the HTTP client the trust manager of the dock, once the dock has made it. */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x1(
  private val trustManagerProvider: Deferred<TrustManager?>,
) : suspend (CoroutineScope) -> TrustManager? {
  override suspend fun invoke(scope: CoroutineScope): TrustManager? = trustManagerProvider.await()
}
