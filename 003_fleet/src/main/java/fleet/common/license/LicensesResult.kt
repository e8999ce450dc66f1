package fleet.common.license

/**
 * What one license request gave: the result of each asset the licence server sent, or the error
 * that ended the whole request.
 */
sealed class LicensesResult {
  abstract val request: BaseLicenseRequest

  data class Licenses(override val request: BaseLicenseRequest, val licenses: Set<LicenseResult>) : LicensesResult()

  data class Error(override val request: BaseLicenseRequest, val error: LicenseError) : LicensesResult()
}
