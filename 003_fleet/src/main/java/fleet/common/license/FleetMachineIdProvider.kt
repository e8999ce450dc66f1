package fleet.common.license

import com.jetbrains.codec.StringDecoder
import kotlinx.coroutines.runBlocking

internal class FleetMachineIdProvider : StringDecoder() {
  companion object {
    // Must be set before getRegionalConfigUrl() is called; maps the configuration URL to the regional one.
    var regionUrlMapper: (suspend (String) -> String)? = null
  }

  override fun get(): String = throw UnsupportedOperationException("Not implemented for Fleet")

  override fun getIdeProductCode(): String = "FLP"

  /**
   * runBlocking blocks the calling thread until the suspend mapper returns, so callers wait for
   * the mapping to finish.
   */
  override fun getRegionalConfigUrl(): String = runBlocking {
    // Fails with IllegalStateException when no mapper has been assigned.
    val mapper = regionUrlMapper ?: error("regionUrlMapper is not set")
    mapper("https://www.vendor.example/config/Account.xml")
  }
}
