/*
 * Immutable record of one product license: holder, assignee, restriction, concurrent-use flag,
 * metadata, hash, grace period in days, and the licensed product.
 */
package fleet.common.license

import fleet.dock.connectors.ProductData

data class ProductLicenseData(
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
  val product: ProductData,
)
