/*
 * Fetches plugin data from a marketplace over HTTP. GraphQL search and update queries go through
 * one POST helper, while plugin metadata, update descriptors, reviews and icons use GET requests
 * or a file download. Every JSON body is decoded with one shared parser, and a decode failure is
 * logged and returned as null rather than thrown. Network errors are caught only on the icon and
 * update-descriptor paths; the other requests let them reach the caller.
 */
package fleet.settings.plugin.marketplace

import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.net.downloadFile
import fleet.util.async.catching
import fleet.util.logging.KLogger
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import java.nio.file.Path
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class MarketplaceClient(private val httpClient: HttpClient) {
  private val parser = Json {
    parserConfig()
  }

  private val logger: KLogger by lazy { createLogger() }

  internal suspend fun searchPlugins(spec: PluginQuerySpec): GraphQLPluginList? {
    val query = QueryData(GraphqlQueries.plugins(spec))
    // Null when the body fails to decode, or when the decoded response has no data or no plugins.
    return searchGraphQL(query, GraphQLPluginResponse.serializer())?.data?.plugins
  }

  internal suspend fun searchUpdates(pluginNames: List<PluginName>, shipVersion: PluginVersion?): GraphQLUpdatesList? {
    val query = QueryData(
      GraphqlQueries.updates(
        bundleNames = pluginNames.map { it.name },
        shipVersion = shipVersion
      )
    )
    // Plugin names are sent as plain strings; shipVersion may be null and is passed through
    // unchanged.
    return searchGraphQL(query, GraphQLUpdateResponse.serializer())?.data?.updates
  }

  internal suspend fun getPluginIconToPath(pluginName: PluginName, theme: PluginIconTheme): Path? {
    // Kept outside catching so the failure handler can delete a temp file that was created before
    // the download failed.
    var tempFile: Path? = null
    return catching {
      httpClient.downloadFile(MarketplaceUrls.getPluginIcon(pluginName.name, theme), java.nio.file.Files.createTempFile("plugin-icon", null).also { tempFile = it })
    }.onFailure {
      logger.warn(it, "failed to download plugin icon for ${pluginName.name}")
      // Errors from deleting are swallowed, so the caller still gets null rather than a second
      // exception.
      tempFile?.let { file -> runCatching { java.nio.file.Files.deleteIfExists(file) } }
    }.getOrNull()
  }

  internal suspend fun getPluginInformation(pluginName: PluginName): PluginData? {
    val pluginMetaUrl: String = MarketplaceUrls.getPluginMetaUrl(pluginName.name)
    val response: HttpResponse = httpClient.get(pluginMetaUrl)
    val string = response.bodyAsText()
    return parser.decodeFromStringOrNull(PluginData.serializer(), string)
  }

  suspend fun getUpdateInformation(pluginName: PluginName, version: String): PluginDescriptor? {
    // Only the HTTP fetch is inside catching; a body that fails to parse is handled by
    // decodeFromStringOrNull instead.
    return catching {
      val updateMetaUrl = MarketplaceUrls.getUpdateMetaUrl(pluginName.name, version)
      httpClient.get(updateMetaUrl).bodyAsText()
    }.onFailure {
      logger.error("failed to get update information of plugin ${pluginName.name} (${version}): $it")
    }.getOrNull()?.let {
      parser.decodeFromStringOrNull(PluginDescriptor.serializer(), it)
    }
  }

  internal suspend fun getPluginReviews(id: String, offset: Int, max: Int): List<PluginReview>? {
    // offset and max are passed straight to the URL as paging bounds, for example offset 20 with
    // max 10 for the third page of ten.
    val pluginsUrl = MarketplaceUrls.getReviewUrl(id, limit = max, offset = offset)
    val response: HttpResponse = httpClient.get(pluginsUrl)
    val string = response.bodyAsText()
    return parser.decodeFromStringOrNull(ListSerializer(PluginReview.serializer()), string)
  }

  /**
   * A network or decode failure reads as false, the same as a plugin that does not exist.
   */
  suspend fun pluginExists(pluginName: PluginName, version: PluginVersion): Boolean =
    getUpdateInformation(pluginName, version.presentableText) != null

  private suspend fun <T : Any> searchGraphQL(query: QueryData, serializer: KSerializer<T>): T? {
    val q = parser.encodeToString(QueryData.serializer(), query)
    val searchUrl = MarketplaceUrls.searchPluginsURL()
    logger.debug("Request $searchUrl marketplace with query " + query)
    val response = httpClient.post(searchUrl) {
      setBody(TextContent(q, ContentType.Application.Json))
    }
    val body = response.bodyAsText()
    logger.debug("Response from $searchUrl marketplace: " + body)
    return parser.decodeFromStringOrNull(serializer, body)
  }

  /**
   * Only SerializationException becomes null; any other exception from decoding still propagates.
   */
  private fun <T : Any> Json.decodeFromStringOrNull(deserializer: DeserializationStrategy<out T>, string: String): T? {
    return try {
      decodeFromString(deserializer, string)
    }
    catch (e: SerializationException) {
      logger.error("The $deserializer failed to decode marketplace response: $string")
      null
    }
  }
}
