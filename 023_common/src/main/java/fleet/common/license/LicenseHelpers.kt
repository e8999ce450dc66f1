/*
 * Helpers that build licence requests from a licence kind, send them as JSON to fetcher and
 * cache-evictor functions looked up in the coroutine context, and expand fetched licence data into
 * per-product entries with an expiry check. Callers must install the licenseFetcherKey or
 * licenseCacheEvictorKey element in the coroutine context before calling.
 */
package fleet.common.license

import fleet.common.plugins.currentShipBuildDate
import fleet.common.plugins.currentShipVersion
import fleet.dock.connectors.BaseLicenseRequest
import fleet.dock.connectors.LicenseData
import fleet.dock.connectors.LicenseJsons
import fleet.dock.connectors.licenseCacheEvictorKey
import fleet.dock.connectors.licenseFetcherKey
import fleet.dock.connectors.licenseJson
import fleet.util.async.catching
import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.coroutines.coroutineContext

/**
 * A null paidUpTo never expires; otherwise the licence counts as expired when paidUpTo falls
 * before today plus gracePeriodDays, e.g. with 7 grace days a paidUpTo five days ahead already
 * returns true.
 */
fun ProductLicenseData.isExpired(): Boolean = when (val paidUpTo = product.paidUpTo) {
  null -> false
  else -> paidUpTo.isBefore(LocalDate.now().plusDays(gracePeriodDays.toLong()))
}

/**
 * Yields one entry per product, copying the licence-level fields into each; a licence with no
 * products gives an empty list.
 */
fun LicenseData.toProductLicenseData(): List<ProductLicenseData> {
  return products.map {
    ProductLicenseData(licenseId, licenseeName, assigneeName, assigneeEmail, licenseRestriction, checkConcurrentUse, metadata, hash, gracePeriodDays, autoProlongated, it)
  }
}

/**
 * The request is encoded with licenseJson and handed to the context's evictor; with no evictor in
 * context, requireNotNull throws IllegalArgumentException.
 */
suspend fun evictLicenseCacheFor(request: BaseLicenseRequest) {
  val json = licenseJson.encodeToString(BaseLicenseRequest.serializer(), request)
  requireNotNull(coroutineContext[licenseCacheEvictorKey]) { "no license cache evictor found in context" }.value(json)
}
suspend fun fetchLicenseData(request: BaseLicenseRequest): Result<Set<LicenseData>> {
  return request.let { licenseJson.encodeToString(BaseLicenseRequest.serializer(), it) }.let { requestJson ->
    val fetch = requireNotNull(coroutineContext[licenseFetcherKey]) { "no license fetcher found in context" }.value
    // The missing-fetcher check runs before catching, so it throws instead of returning a failed
    // Result; fetch failures and decode errors are raised inside catching, and toSet drops
    // duplicate licences.
    catching {
      fetch(requestJson).getOrThrow().let {
        licenseJson.decodeFromString(LicenseJsons.serializer(), it)
      }.licenses.map { it.decode() }.toSet()
    }
  }
}

fun FleetLicenseKind.toLicenseRequest(userId: String?, trial: Boolean): BaseLicenseRequest {
  // Trial rules: JB_AI_LITE only as a trial, JB_AI_PRO never as a trial, and a null userId only as
  // a trial.
  if (this == FleetLicenseKind.JB_AI_LITE && !trial) throw IllegalArgumentException("${FleetLicenseKind.JB_AI_LITE} must be requested as a trial license")
  if (this == FleetLicenseKind.JB_AI_PRO && trial) throw IllegalArgumentException("${FleetLicenseKind.JB_AI_PRO} cannot be requested as a trial license")

  val shipVersion = currentShipVersion().version
  // The build date is read as UTC, and 0 is sent when it is unknown.
  val shipDate = currentShipBuildDate().let { date ->
    date?.toInstant(ZoneOffset.UTC)?.toEpochMilli() ?: 0L
  }

  return when {
    userId == null -> when (trial) {
      true -> BaseLicenseRequest.AnonymousTrialLicenseRequest(shipVersion, shipDate, "", productCode)
      false -> throw IllegalArgumentException("cannot request anonymous license that is not a trial license")
    }

    trial -> BaseLicenseRequest.TrialLicenseRequest(userId, shipVersion, shipDate, "", productCode)
    else -> BaseLicenseRequest.LicenseRequest(userId, shipVersion, shipDate, "", productCode)
  }
}
