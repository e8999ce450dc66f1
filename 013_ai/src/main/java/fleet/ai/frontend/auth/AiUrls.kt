/*
 * Holds the web addresses used by the AI authentication UI, such as the product, purchase, policy,
 * support, quota-limit and license-management pages. Most are compile-time constants. The
 * terms-of-service address depends on the region, so it is a function from Region to URL instead.
 */
package fleet.ai.frontend.auth

import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions

object AiUrls {
  const val AI_MAIN_URL: String =
    "https://www.jetbrains.com/ai/?utm_campaign=UI&utm_medium=link&utm_source=product"
  const val GET_AI_PRO_URL: String = "https://www.jetbrains.com/shop/buy?item=P:N:AIP"
  const val ACCEPTABLE_USE_URL: String =
    "https://www.jetbrains.com/legal/docs/terms/jetbrains-ai/acceptable-use/"
  const val DATA_COLLECTION_POLICY_URL: String =
    "https://www.jetbrains.com/help/ai/data-collection-and-use-policy.html"

  /**
   * Only Regions.china gets its own terms page, and every other region falls back to the default
   * one.
   */
  val TERMS_OF_SERVICE_URL_MAPPING: (Region) -> String = { region ->
    when (region) {
      Regions.china -> "https://www.jetbrains.com/legal/docs/terms/jetbrains-ai-service-cn/"
      else -> "https://www.jetbrains.com/legal/docs/terms/jetbrains-ai-service/"
    }
  }

  const val SUPPORT_URL: String =
    "https://fleet-support.jetbrains.com/hc/en-us/requests/new?ticket_form_id=6968654445330"
  const val OUT_OF_QUOTA_URL: String = "http://jb.gg/ai-assistant/limit-reached"
  const val MANAGE_LICENSES_URL: String = "https://account.jetbrains.com/licenses"
}
