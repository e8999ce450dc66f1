/*
 * Licence kinds, each pairing a product code with an optional allowance code.
 */
package fleet.common.license

enum class FleetLicenseKind(val productCode: String, val allowanceCode: String?) {
  FLEET("FLP", null),
  JB_AI_LITE("FLP", "AIL"),
  JB_AI_PRO("AIP", null),
}
