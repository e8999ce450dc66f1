/*
 * Caches license lookups in a shared concurrent map of deferred results, one entry per request
 * key, and fetches over HTTP only when no fresh successful entry exists. Each obtain method builds
 * a key from the product code, an optional user id and the lazily loaded version and build date,
 * then goes through getOrFetch. That method awaits any cached deferred, reuses it if it succeeded
 * and has not expired, and otherwise evicts it and inserts a new deferred through computeIfAbsent.
 * Thrown fetch failures become error results, and the evict methods rebuild the same keys so they
 * drop the entries that the obtain methods create.
 */
package fleet.common.license

import fleet.common.license.BaseLicenseRequest.AnonymousTrialLicenseRequest
import fleet.common.license.BaseLicenseRequest.LicenseRequest
import fleet.common.license.BaseLicenseRequest.TrialLicenseRequest
import fleet.net.HttpProxyConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

internal class LicenseClientImpl(
  private val licensesCache: ConcurrentHashMap<BaseLicenseRequest, Deferred<CacheValue>>,
  private val supervisor: CoroutineScope,
  private val proxyDelegate: Lazy<Deferred<HttpProxyConfiguration>>,
) : LicenseClient {

  /**
   * Loaded once on first use, so every key this instance builds carries the same version and build
   * date.
   */
  private val shipVersion: Int by lazy(::loadShipVersion)
  private val shipBuildDate: Long by lazy(::loadShipBuildDate)

  override fun evictAnonymousTrialLicense(productCode: String) =
    evictCachedLicense(createAnonymousTrialRequest(shipVersion, shipBuildDate, productCode))

  override fun evictTrialLicense(productCode: String, userId: String) =
    evictCachedLicense(createTrialRequest(shipVersion, shipBuildDate, productCode, userId))

  override fun evictLicense(productCode: String, userId: String) =
    evictCachedLicense(createLicenseRequest(shipVersion, shipBuildDate, productCode, userId))

  /**
   * With a value, removal is conditional, so a newer deferred that another caller already stored
   * under the key is kept; without one, the key is removed whatever it maps to.
   */
  private fun evictCachedLicense(licenseRequest: BaseLicenseRequest, value: Deferred<CacheValue>? = null) {
    if (value != null) {
      // Removes the value with the given key only if it's mapped to a given value
      licensesCache.remove(licenseRequest, value)
    } else {
      licensesCache.remove(licenseRequest)
    }

    if (log.isDebugEnabled) {
      log.debug("License cache key '$licenseRequest' evicted")
    }
  }

  override suspend fun obtainAnonymousTrialLicense(productCode: String): LicensesResult {
    val licenseRequest = createAnonymousTrialRequest(shipVersion, shipBuildDate, productCode)
    return getOrFetch(licenseRequest) {
      getOrFetchResult(licenseRequest) {
        LicenseHttpClient.anonymousTrialFetch(licenseRequest, productCode)
      }
    }
  }

  override suspend fun obtainTrialLicense(productCode: String, userId: String): LicensesResult {
    val licenseRequest = createTrialRequest(shipVersion, shipBuildDate, productCode, userId)
    return getOrFetch(licenseRequest) {
      getOrFetchResult(licenseRequest) {
        LicenseHttpClient.trialFetch(licenseRequest)
      }
    }
  }

  override suspend fun obtainLicenses(productCode: String, userId: String): LicensesResult {
    val licenseRequest = createLicenseRequest(shipVersion, shipBuildDate, productCode, userId)

    return getOrFetch(licenseRequest) {
      getOrFetchResult(licenseRequest) {
        LicenseHttpClient.licenseFetch(licenseRequest)
      }
    }
  }

  private fun getOrFetchResult(licenseRequest: BaseLicenseRequest, f: () -> LicensesResult): LicensesResult {
    // Any exception from the fetch becomes an Error result carrying LicenseError.Unknown, so
    // callers always get a LicensesResult instead of an exception.
    return runCatching {
      f()
    }.getOrElse { e ->
      LicensesResult.Error(licenseRequest, LicenseError.Unknown(e))
    }
  }

  private suspend fun getOrFetch(key: BaseLicenseRequest, fetcher: () -> LicensesResult): LicensesResult {
    if (log.isDebugEnabled) {
      log.debug("Requesting license $key...")
    }

    // A cached value is reused only if it was successful and has not expired;
    // otherwise it is evicted and a new deferred value is inserted atomically.
    val cachedValue = licensesCache[key]
    // Awaiting suspends until an in-flight fetch for the same key finishes, so concurrent callers
    // can share one fetch.
    val value = cachedValue?.await()
    val result = (
      if (value?.success == true && value.timestamp.plus(licenseCacheKeyExpiration) >= Instant.now()) {
        value
      }
      else {
        evictCachedLicense(key, cachedValue)
        // computeIfAbsent stores only one new deferred when callers race, and every racer awaits
        // that same deferred.
        licensesCache.computeIfAbsent(key, newValueFunction(supervisor, proxyDelegate, fetcher, key)).await()
      }
      ).also {
      if (!it.success) {
        // Unsuccessful results are evicted so that the next call fetches again rather than reusing
        // the failure.
        evictCachedLicense(key, cachedValue)
      }
    }

    return result.value
  }

  private fun createAnonymousTrialRequest(version: Int, buildDate: Long, productCode: String): AnonymousTrialLicenseRequest {
    return AnonymousTrialLicenseRequest(version, buildDate, "", productCode)
  }

  private fun createTrialRequest(version: Int, buildDate: Long, productCode: String, userId: String): TrialLicenseRequest {
    return TrialLicenseRequest(userId, version, buildDate, "", productCode)
  }

  private fun createLicenseRequest(version: Int, buildDate: Long, productCode: String, userId: String): LicenseRequest {
    return LicenseRequest(userId, version, buildDate, "", productCode)
  }
}
