/*
 * Reads proxy settings and a trust manager from the caller's coroutine context and hands both,
 * with the ship bundle and body, to withHttpClientApi.
 */
package fleet.ship

import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipLauncher
import fleet.dock.connectors.proxySettings
import fleet.dock.connectors.trustManager
import fleet.net.HttpProxyConfiguration
import fleet.net.withHttpClientApi

import kotlinx.coroutines.CoroutineScope

internal class ShipLauncherProviderImplWithShipLauncherClosure2(
  private val shipBundle: ShipBundle,
  private val body: suspend CoroutineScope.(ShipLauncher) -> Unit,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(spannedScope: CoroutineScope) {
    val proxySettingsProvider = spannedScope.coroutineContext[proxySettings]?.value
    // A missing trust manager fails at once with IllegalArgumentException, while missing proxy
    // settings just leave the proxy provider null.
    val trustManagerProvider = spannedScope.coroutineContext[trustManager]?.value
                               ?: throw IllegalArgumentException("trust manager is missing on the context")
    // Proxy configuration is only read when proxy settings are present on the context
    val httpProxyConfigurationProvider = proxySettingsProvider?.let { provider ->
      val readProxyConfiguration: suspend CoroutineScope.() -> HttpProxyConfiguration = {
        HttpProxyConfiguration.readFromSettings(provider.await())
      }
      // The lambda awaits the settings only when it is invoked, so the proxy configuration is read
      // lazily.
      readProxyConfiguration
    }
    // The same nullable proxy provider goes to withHttpClientApi and to the second closure.
    withHttpClientApi(httpProxyConfigurationProvider,
                      ShipLauncherProviderImplWithShipLauncherClosure2x1(trustManagerProvider),
                      ShipLauncherProviderImplWithShipLauncherClosure2x2(shipBundle, httpProxyConfigurationProvider, body))
  }

}
