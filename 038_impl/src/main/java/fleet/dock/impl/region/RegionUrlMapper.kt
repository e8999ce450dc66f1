package fleet.dock.impl.region

import fleet.dock.connectors.region.Regions
import fleet.util.async.Resource
import fleet.util.async.resourceOf
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.StateFlow
import java.net.URI

private const val GLOBAL_DOMAIN = "jetbrains.com"
private const val CHINA_DOMAIN = "jetbrains.com.cn"

/** [url] with its host moved to the domain of [regionId]: the China region uses the `.com.cn` hosts. */
fun mapUrlToRegion(regionId: String, url: String): String {
  if (Regions.fromExternalId(regionId) != Regions.china) return url
  val uri = runCatching { URI(url) }.getOrNull() ?: return url
  val host = uri.host ?: return url
  if (host != GLOBAL_DOMAIN && !host.endsWith(".$GLOBAL_DOMAIN")) return url
  return url.replaceFirst(host, host.removeSuffix(GLOBAL_DOMAIN) + CHINA_DOMAIN)
}

/**
 * The mapper of service URLs for the region selected at each call. The client is taken for callers
 * that need one alongside the mapper; the mapping itself is by host name.
 */
@Suppress("UNUSED_PARAMETER")
fun regionUrlMapper(selectedRegionId: StateFlow<String>, httpClient: suspend () -> HttpClient): Resource<suspend (String) -> String> =
  resourceOf { url: String -> mapUrlToRegion(selectedRegionId.value, url) }
