package fleet.ship

import fleet.common.license.LicenseClient
import fleet.common.license.licenseClient
import fleet.dock.connectors.region.regionUrlMapperKey
import fleet.net.HttpProxyConfiguration
import fleet.util.async.Resource
import kotlinx.coroutines.CoroutineScope

/**
 * Makes the licence client of the ship; service URLs go through the dock's region mapper, or stay
 * as they are when the dock gave none.
 */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2x1x1(
  private val httpProxyConfigurationProvider: (suspend CoroutineScope.() -> HttpProxyConfiguration)?,
) : suspend (CoroutineScope) -> Resource<LicenseClient> {
  override suspend fun invoke(scope: CoroutineScope): Resource<LicenseClient> {
    val regionUrlMapper: suspend (String) -> String = scope.coroutineContext[regionUrlMapperKey]?.value ?: { url -> url }
    return licenseClient(regionUrlMapper, httpProxyConfigurationProvider)
  }
}
