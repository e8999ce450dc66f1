package fleet.common.license

import fleet.net.HttpProxyConfiguration
import fleet.util.async.Resource
import fleet.util.async.resource
import fleet.util.async.withSupervisor
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.hours
import kotlin.time.toJavaDuration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** How long a successful answer stays in the cache. */
internal val licenseCacheKeyExpiration = 1.hours.toJavaDuration()

/** The licence client that the ship put into [context]; fails when there is none. */
fun getLicenseClient(context: CoroutineContext): LicenseClient =
  requireNotNull(context[LicenseClientContextElement]) { "no license client found in context" }.licenseClient

/**
 * The licence client of a ship: one cache shared by all its requests, fetches run in a supervisor
 * that lives as long as the client is used, the proxy is looked up on the first fetch.
 */
fun licenseClient(
  regionUrlMapper: suspend (String) -> String,
  proxyProvider: (suspend CoroutineScope.() -> HttpProxyConfiguration)?,
): Resource<LicenseClient> {
  FleetMachineIdProvider.regionUrlMapper = regionUrlMapper
  val licensesCache = ConcurrentHashMap<BaseLicenseRequest, Deferred<CacheValue>>()
  return resource { consume ->
    withSupervisor { supervisor ->
      val proxyClosure = LicenseClientLicenseClientProxyClosure2x1x2(proxyProvider, supervisor)
      val proxy = lazy { proxyClosure() ?: CompletableDeferred<HttpProxyConfiguration>(HttpProxyConfiguration.Direct) }
      consume(LicenseClientImpl(licensesCache, supervisor, proxy))
    }
  }
}
