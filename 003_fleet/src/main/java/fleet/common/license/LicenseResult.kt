/*
 * Models a licensing outcome as either a set of product licenses or one error.
 */
package fleet.common.license

sealed class LicenseResult {
  data class License(val licenses: Set<ProductLicense>) : LicenseResult()
  data class Error(val error: LicenseError) : LicenseResult()
}
