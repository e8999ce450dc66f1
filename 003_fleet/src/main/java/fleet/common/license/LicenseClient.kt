/*
 * Builds a LicenseClient resource that answers license requests from a concurrent cache of
 * deferred results, and decodes encoded license assets into sets of licenses. Each getLicenses
 * call validates the request, starts a fresh lookup and merges it into the cache under that
 * request. Cached hits come back tagged CACHE. Other results are also handed to
 * LicenseRequestQueue with the cache entry and the map. Decoding runs from asset to license key to
 * JWT to a JSON list, and a failure at any stage becomes a LicenseError value instead of an
 * exception.
 */
package fleet.common.license

import com.jetbrains.codec.core.TaskStorage
import com.jetbrains.codec.ValueHolder
import com.jetbrains.ls.responses.EncodedAsset
import fleet.net.HttpProxyConfiguration
import fleet.util.async.Resource
import fleet.util.async.resource
import fleet.util.async.withSupervisor
import fleet.util.logging.KLogger
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.hours
import kotlin.time.toJavaDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * parseVersion also uses this separator to cut pre-release suffixes such as "3-beta".
 */
private val licenseKeySeparator = "-"

/**
 * requireNotNull throws IllegalArgumentException when no LicenseClientContextElement is installed
 * in the context.
 */
val CoroutineContext.licenseClient: LicenseClient
  get() = requireNotNull(this[LicenseClientContextElement]) { "no license client found in context" }.licenseClient

fun licenseClient(
  regionUrlMapper: suspend (String) -> String,
  proxyProvider: (suspend (CoroutineScope) -> HttpProxyConfiguration)?
): Resource<LicenseClient> {
  logger.debug("Creating a license client...")
  // This assigns a shared mapper, so each call to licenseClient replaces the one set by the
  // previous call.
  FleetMachineIdProvider.regionUrlMapper = regionUrlMapper
  // The map is keyed by the request, so equal requests share one entry, and it is shared by every
  // client the returned resource produces.
  val licensesCache = ConcurrentHashMap<BaseLicenseRequest, Deferred<CacheValue>>()
  return resource { _, consume ->
    withSupervisor { scope ->

      val licenseRequestQueue = LicenseRequestQueue.getInstance()
      consume(object : LicenseClient {
        override fun getLicenses(licenseRequest: GetLicensesRequest): Deferred<LicensesResult> {
          licenseRequest.validate()

          // scope.async starts eagerly, so this lookup begins on every call, even when merge keeps
          // the older entry.
          val next: CacheValue = CacheValue.Next.create(scope.async {
            next(licenseRequest, licenseRequestQueue.zones, proxyProvider)
          })
          // A Cached entry is kept. A pending Next is kept. A completed Next is promoted to Cached
          // unless it failed with an Error or was cancelled, and in those cases the new lookup
          // replaces it. For example, a call during lookup A keeps A, and a call after A succeeds
          // turns it into Cached(A).
          val requestScopedCacheValue: CacheValue = licensesCache.merge(licenseRequest, next) { old, new ->
            if (old is CacheValue.Cached) {
              old
            }
            else {
              val oldDeferred = (old as CacheValue.Next).deferred
              val maybeAdd: CacheValue? = if (oldDeferred.isCompleted) {
                try {
                  if (oldDeferred.getCompleted() is LicensesResult.Error) {
                    null
                  }
                  else {
                    CacheValue.Cached(oldDeferred)
                  }
                }
                catch (e: CancellationException) {
                  null
                }
              }
              else {
                old
              }
              maybeAdd ?: new
            }
          }
          return when (requestScopedCacheValue) {
            is CacheValue.Cached -> {
              val oldDeferred = requestScopedCacheValue.deferred
              // getCompleted throws CancellationException when the deferred was cancelled, which
              // sends control to the catch branch.
              if (oldDeferred.isCompleted) {
                try {
                  oldDeferred
                    .getCompleted()
                    .copy(
                      source = LicensesResultSource.CACHE
                    )
                    .toCompletedDeferred(scope = scope)
                    .also { logger.debug("Cache hit for what was assumed to be a cache miss on request=$licenseRequest") }
                }
                catch (e: CancellationException) {
                  // The result is rebuilt with source NEXT, and the request is queued again
                  // against the existing cache entry.
                  oldDeferred
                    .copyWithSource(licenseRequest, LicensesResultSource.NEXT)
                    .toCompletedReplayDeferred(scope)
                    .also {
                      scope.launch {
                        licenseRequestQueue.add(licenseRequest, requestScopedCacheValue, licensesCache, proxyProvider)
                      }
                    }
                }
              }
              else {
                // A Cached entry still in flight is awaited in a child coroutine of the supervisor
                // scope.
                scope.async<LicensesResult> {
                  oldDeferred.await()
                }
                  .toCompletedReplayDeferred(scope)
              }
            }
            is CacheValue.Next -> {
              // The queue work is launched rather than awaited, so getLicenses returns without
              // waiting for it.
              scope.launch {
                licenseRequestQueue.add(licenseRequest, requestScopedCacheValue, licensesCache, proxyProvider)
              }
              requestScopedCacheValue.deferred
                .toCompletedReplayDeferred(scope)
            }
          }
        }
      })
    }
  }
}

/**
 * The parameter is non-null, so this always passes a one-element list to the collection overload.
 */
private fun decodeLicenses(asset: EncodedAsset, request: BaseLicenseRequest): LicensesResult =
  decodeLicenses(listOfNotNull(asset), request)

private fun decodeLicenses(assets: Collection<EncodedAsset>, request: BaseLicenseRequest): LicensesResult =
  when {
    // Each asset is decoded on its own, so one bad asset becomes a LicenseResult.Error inside the
    // set instead of failing the whole result.
    assets.isEmpty() -> LicensesResult.Error(request, LicenseError.NoAssetInResponse)
    else -> LicensesResult.Licenses(request, assets.map(::decodeAsset).toSet())
  }

private fun decodeAsset(asset: EncodedAsset): LicenseResult {
  // Every stage runs in mapCatching, so any exception, including the part-count check in
  // extractJwt, ends as FailedToDecodeAsset carrying the asset and the cause.
  return asset.runCatching { decode() }
           .mapCatching {
             it.licenseKey
             ?: throw IllegalArgumentException("no license key found in asset")
           }
           .mapCatching { decodeJwt(it.extractJwt()) ?: error("failed to decode license JWT") }
           .mapCatching {
             // The guard avoids building the log string when debug logging is off.
             if (logger.isDebugEnabled()) {
               logger.debug("Got raw decoded license from asset:\n$it")
             }
             LicenseResult.License(licenseJson.decodeFromString(LicenseListSerializer, it).toSet())
           }
           .getOrElse { LicenseResult.Error(LicenseError.FailedToDecodeAsset(asset, it)) }
}

private fun String.extractJwt(): String {
  // The key must have exactly four dash-separated parts. The first part is dropped and the other
  // three are rejoined, so "a-b-c-d" becomes "b-c-d".
  val parts = this.split(licenseKeySeparator)
  check(parts.size == 4) {
    "failed to decode license, found ${parts.size} parts instead of 4"
  }

  return parts
    .subList(1, parts.size)
    .joinToString(licenseKeySeparator)
}

private fun decodeJwt(jwt: String): String? {
  // key values the decoder expects at this call site
  val seed = 131342263636394L
  val storageKey = seed xor 0x32b3f20ec2a6L
  val packed = seed xor 0x285d388a65e8L
  // The process arguments are sliced from packed: the top 16 bits and the next 16 bits become
  // chars, and the low 32 bits become an int.
  val decoded = TaskStorage.create(storageKey,
                                   null)
    .process((packed ushr 48).toInt().toChar(),
             (packed shl 16 ushr 48).toInt().toChar(),
             ValueHolder.of(jwt),
             (packed shl 32 ushr 32).toInt())
  // This returns null unless the decoder yields a ValueHolder that wraps a String.
  return (decoded as? ValueHolder)?.unwrap() as? String
}

/**
 * Packs a `major.minor.patch` version into a single int; anything after a '-' in a component is ignored.
 */
internal fun parseVersion(version: String): Int {
  // Text after the first '-' in a component is dropped, and a non-numeric component becomes 0, so
  // "1.12-beta.3" gives [1, 12, 3].
  val parts =
    version.split(".")
      .map { part ->
        part
          .split(licenseKeySeparator)
          .first()
          .toIntOrNull() ?: 0
      }

  // Fewer than three components throws IndexOutOfBoundsException here, and any extra components
  // are ignored.
  val major = parts[0]
  val minor = parts[1]
  val patch = parts[2]

  check(major == 1) {
    "major should not be different from 1"
  }

  check(minor <= 9999) {
    "minor cannot exceed 4 digits"
  }

  check(patch <= 9999) {
    "patch cannot exceed 4 digits"
  }

  // For example, 1.12.3 gives 100_000_000 + 120_000 + 3 = 100_120_003. The 9999 limits keep minor
  // below the major field and patch below the minor field.
  return major * 100_000_000 + minor * 10_000 + patch
}

private val logger by lazy { KLogger() }

/**
 * Unknown keys are skipped and enum names match regardless of case, so extra or differently-cased
 * fields in the payload do not fail decoding.
 */
internal val licenseJson by lazy {
  Json {
    ignoreUnknownKeys = true
    decodeEnumsCaseInsensitive = true
  }
}

internal val licenseCacheKeyExpiration = 1.hours.toJavaDuration()
