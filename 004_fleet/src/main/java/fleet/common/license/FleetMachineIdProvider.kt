/*
 * Reports this product's code and resolves a regional configuration URL by blocking on a mapper,
 * which must be assigned on the companion before the call; get always throws.
 */
package fleet.common.license

import com.jetbrains.X.l.XA
import kotlinx.coroutines.runBlocking

class FleetMachineIdProvider : XA() {
  override val ideProductCode: String get() = "FLP"
  override fun get(): String = throw UnsupportedOperationException("Not implemented for Fleet")
  override fun getRegionalConfigUrl(): String? = runBlocking {
    val url = "https://www.jetbrains.com/config/JetBrainsAccount.xml"
    val mapper = regionUrlMapper ?: error("regionUrlMapper is not set")
    // Only a URL that differs from the default one counts as regional.
    mapper(url).takeIf { it != url }
  }

  companion object {
    /**
     * Stays null until assigned, so a URL lookup made before then fails.
     */
    var regionUrlMapper: (suspend (String) -> String)? = null
  }
}
