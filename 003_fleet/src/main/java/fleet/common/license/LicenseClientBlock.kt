/*
 * Builds a license client over the shared request cache and the given scope, with the proxy lookup
 * deferred, and returns whatever the callback produces from that client.
 */
package fleet.common.license

import fleet.net.HttpProxyConfiguration
import fleet.util.async.Consumed
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

// The receiver scope is not used; the client and its proxy lookup live in [scope].
internal suspend fun <T> CoroutineScope.licenseClientBlock(
  scope: CoroutineScope,
  cc: suspend (LicenseClient) -> Consumed<T?>,
  proxyProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  licensesCache: ConcurrentHashMap<BaseLicenseRequest, Deferred<CacheValue>>,
): Consumed<T?> {
  // The provider coroutine starts only when the client first reads proxy, and that same Deferred
  // is reused on every later read.
  val proxy = lazy {
    scope.delegating().async { proxyProvider() }
  }
  return cc(
    LicenseClientImpl(
      licensesCache = licensesCache,
      scope = scope,
      proxy = proxy
    )
  )
}
