package fleet.common.license

/**
 * A request for the licenses of one product, by the ship version and build date that ask for it;
 * equal requests share one cache entry.
 */
sealed class BaseLicenseRequest {
  abstract val version: Int
  abstract val buildDate: Long
  abstract val machineId: String
  abstract val productCode: String

  /** A trial for a user who has not signed in. */
  data class AnonymousTrialLicenseRequest(
    override val version: Int,
    override val buildDate: Long,
    override val machineId: String,
    override val productCode: String,
  ) : BaseLicenseRequest()

  /** A trial for a signed-in user. */
  data class TrialLicenseRequest(
    val userId: String,
    override val version: Int,
    override val buildDate: Long,
    override val machineId: String,
    override val productCode: String,
  ) : BaseLicenseRequest()

  /** The licenses a signed-in user holds. */
  data class LicenseRequest(
    val userId: String,
    override val version: Int,
    override val buildDate: Long,
    override val machineId: String,
    override val productCode: String,
  ) : BaseLicenseRequest()
}
