package fleet.common.license

import kotlinx.serialization.Serializable

/**
 * License data in the form the licence server writes it: the fields shared by all licensed
 * products, then the products. Flags it leaves out count as false.
 */
@Serializable
data class LicenseDataSurrogate(
  val licenseId: String,
  val licenseeName: String = "",
  val assigneeName: String = "",
  val assigneeEmail: String = "",
  val licenseRestriction: String = "",
  val checkConcurrentUse: Boolean = false,
  val metadata: String = "",
  val hash: String = "",
  val gracePeriodDays: Int = 0,
  val autoProlongated: Boolean = false,
  val trial: Boolean = false,
  val perpetual: Boolean = false,
  val products: List<LicenseProduct> = emptyList(),
) {
  fun toLicenseData(): LicenseListData = LicenseListData(this)
}

/** Decoded license data; [toLicenses] gives one license per product, repeating the shared fields. */
class LicenseListData(private val data: LicenseDataSurrogate) {
  fun toLicenses(): List<ProductLicense> = data.products.map { product ->
    with(data) {
      ProductLicense(licenseId, licenseeName, assigneeName, assigneeEmail, licenseRestriction, checkConcurrentUse, metadata, hash,
                     gracePeriodDays, autoProlongated, trial, perpetual, product)
    }
  }
}
