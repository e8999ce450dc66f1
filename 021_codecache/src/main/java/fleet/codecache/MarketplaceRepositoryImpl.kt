package fleet.codecache

import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginRepository
import fleet.bundles.PluginVersion
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json

/**
 * The plugins of the marketplace at [host]: a [versionsQuery] posted to its [searchUri] lists the versions of a plugin,
 * and each version's descriptor is read from its [bundleUri]. A version whose descriptor can't be read there is taken
 * from [defaultRepository], if that has it.
 */
internal class MarketplaceRepositoryImpl(
  private val host: String,
  private val httpClient: HttpClient,
  private val defaultRepository: PluginRepository?,
) : PluginRepository {
  private val json = Json { ignoreUnknownKeys = true }

  override suspend fun getPluginVersions(name: PluginName): List<PluginDescriptor> {
    val query = json.encodeToString(VersionsQuery.serializer(), versionsQuery(setOf(name.name), 0, null))
    val versions = httpClient.post(searchUri(host)) { setBody(TextContent(query, ContentType.Application.Json)) }
      .successText().let { json.decodeFromString(VersionsResponse.serializer(), it) }.data.updates.updates
      .filter { it.xmlId == name.name }
    return versions.mapNotNull { info ->
      runCatching {
        json.decodeFromString(PluginDescriptor.serializer(), httpClient.get(bundleUri(host, info.xmlId, info.version)).successText())
      }.getOrElse {
        val version = PluginVersion.fromString(info.version)
        defaultRepository?.getPluginVersions(name)?.firstOrNull { it.version == version }
      }
    }
  }

  private suspend fun HttpResponse.successText(): String {
    if (!status.isSuccess()) error("Marketplace $host answered $status for ${call.request.url}")
    return bodyAsText()
  }
}
