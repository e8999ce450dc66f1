/*
 * Pairs a licenses result with a success flag and a timestamp.
 */
package fleet.common.license

import java.time.Instant

/**
 * The timestamp defaults to the construction moment unless one is passed.
 */
internal data class CacheValue(val value: LicensesResult, val success: Boolean, val timestamp: Instant = Instant.now())
