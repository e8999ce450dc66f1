package fleet.common.license

import fleet.common.plugins.currentShipBuildDate
import fleet.common.plugins.currentShipVersion
import fleet.net.HttpProxyConfiguration
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import java.time.ZoneOffset
import java.util.function.Function
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal val log: KLogger by lazy { logger<LicenseClientImpl>() }

/** The ship version packed as `major * 100_000_000 + minor * 10_000 + patch`; unreadable parts count 0. */
internal fun loadShipVersion(): Int {
  val parts = currentShipVersion().version.split(".").map { it.substringBefore("-").toIntOrNull() ?: 0 }
  return parts.getOrElse(0) { 0 } * 100_000_000 + parts.getOrElse(1) { 0 } * 10_000 + parts.getOrElse(2) { 0 }
}

/** The ship build date in epoch millis; 0 when unknown. */
internal fun loadShipBuildDate(): Long =
  currentShipBuildDate()?.toInstant(ZoneOffset.UTC)?.toEpochMilli() ?: 0L

/**
 * Makes the cache entry of a request: the fetch runs in [supervisor] once the proxy is known, and the
 * entry counts as successful only when the result is not an error.
 */
internal fun newValueFunction(
  supervisor: CoroutineScope,
  proxyDelegate: Lazy<Deferred<HttpProxyConfiguration>>,
  fetcher: () -> LicensesResult,
  key: BaseLicenseRequest,
): Function<BaseLicenseRequest, Deferred<CacheValue>> = Function {
  supervisor.async {
    proxyDelegate.value.await()
    val result = fetcher()
    log.debug { "License fetched for $key" }
    CacheValue(result, result !is LicensesResult.Error)
  }
}
