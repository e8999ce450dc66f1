/*
 * Obtains anonymous, trial or full licenses per product code (the last two also per user) and
 * evicts each kind; obtain calls may return null.
 */
package fleet.common.license

interface LicenseClient {
  suspend fun obtainAnonymousTrialLicense(productCode: String): LicensesResult?

  suspend fun obtainTrialLicense(productCode: String, userId: String): LicensesResult?

  suspend fun obtainLicenses(productCode: String, userId: String): LicensesResult?

  fun evictAnonymousTrialLicense(productCode: String)

  fun evictTrialLicense(productCode: String, userId: String)

  fun evictLicense(productCode: String, userId: String)
}
