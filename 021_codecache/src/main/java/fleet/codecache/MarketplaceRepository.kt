/*
 * Exposes a factory that builds a MarketplaceRepositoryImpl for a host, hiding the implementation
 * type behind PluginRepository.
 */
package fleet.codecache

import fleet.bundles.PluginRepository
import io.ktor.client.HttpClient

fun marketPlaceRepository(httpClient: HttpClient, host : String, defaultRepository : PluginRepository? = null) : PluginRepository {
  // The constructor takes host before client, so the arguments are reordered here.
  return MarketplaceRepositoryImpl(host, httpClient, defaultRepository)
}
