package fleet.common.license

import java.time.LocalDate
import kotlinx.serialization.Serializable

/** The product a license covers: its code, until when it is paid and its extra properties. */
@Serializable
data class LicenseProduct(
  val code: String,
  @Serializable(with = LicenseDateSerializer::class) val fallbackDate: LocalDate?,
  @Serializable(with = LicenseDateSerializer::class) val paidUpTo: LocalDate?,
  val extended: Boolean?,
  val properties: Map<String, String>,
)

/** One license of a user for one product, as the license check gives it. */
@Serializable
data class ProductLicense(
  val licenseId: String,
  val licenseeName: String,
  val assigneeName: String,
  val assigneeEmail: String,
  val licenseRestriction: String,
  val checkConcurrentUse: Boolean,
  val metadata: String,
  val hash: String,
  val gracePeriodDays: Int,
  val autoProlongated: Boolean,
  val trial: Boolean,
  val perpetual: Boolean,
  val product: LicenseProduct,
) {
  /** Expired once the paid-up date falls before today plus the grace days; no paid-up date never expires. */
  fun isExpired(): Boolean = when (val paidUpTo = product.paidUpTo) {
    null -> false
    else -> paidUpTo.isBefore(LocalDate.now().plusDays(gracePeriodDays.toLong()))
  }
}
