/*
 * Asks the marketplace for a newer ship build, stores a chosen descriptor in local storage, and
 * reports facts about the loaded ship plugin. checkForShipUpdate posts a versions query and
 * downloads the descriptor of each newer listed version. It keeps only a descriptor that requires
 * the dock API version found in the coroutine context. updateLocalShip backs up the default
 * descriptor before saving the new one. The other functions look up the plugin whose source is
 * SHIP.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.lookup

import fleet.bundles.PluginVersion
import fleet.codecache.VersionsQuery
import fleet.codecache.VersionsResponse
import fleet.codecache.bundleUri
import fleet.codecache.searchUri
import fleet.codecache.versionsQuery
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipVersion
import fleet.dock.api.putString
import fleet.dock.connectors.LOCAL_SHIP_DESCRIPTOR_BACKUP_KEY
import fleet.dock.connectors.LOCAL_SHIP_DESCRIPTOR_KEY
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.requiredDockApiVersion
import fleet.dock.connectors.dockApiVersion as dockApiVersionKey
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.descriptor
import fleet.kernel.plugins.pluginVersion
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent

import java.time.LocalDateTime
import java.time.ZoneOffset

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

import kotlinx.serialization.json.Json

object ShipUpdating {
  val logger: KLogger = KLoggers.logger(ShipUpdating::class)
}

/**
 * Returns null when no newer version is listed or every request fails. It also returns null when
 * more than one fetched descriptor matches the dock API version, because singleOrNull yields null
 * for zero or several matches.
 */
suspend fun checkForShipUpdate(
  httpClient: HttpClient,
  host: String,
  currentShipDescriptor: ShipDescriptor,
): ShipDescriptor? {
  ShipUpdating.logger.info("checking for ship update with marketplace")
  val query = versionsQuery(setOf("SHIP"), 0, null)
  val queryStr = Json.encodeToString(VersionsQuery.serializer(), query)
  // A failed or unparsable versions response is logged and replaced by an empty list, so the
  // function then returns null.
  val versions: List<Pair<String, String>> =
    catching {
      httpClient.post(searchUri(host)) {
        setBody(TextContent(queryStr, ContentType.Application.Json))
      }.bodyAsText().let { Json.decodeFromString(VersionsResponse.serializer(), it) }
        .data.updates.updates.map { it.xmlId to it.version }
    }.onFailure {
      ShipUpdating.logger.warn(it) { "got error from versions query for SHIP, query = $query" }
    }.getOrNull() ?: emptyList()
  // Throws NullPointerException if the caller's coroutine context has no dock API version element.
  val dockApiVersion = coroutineContext[dockApiVersionKey]!!.value
  return versions.mapNotNull { (name, versionFromMarket) ->
    ShipUpdating.logger.info { "marketplace ship version $versionFromMarket" }
    // Example: a marketplace version of 2.1 against a current 2.0 is fetched; equal or older
    // versions are skipped without any request.
    if (PluginVersion.fromString(versionFromMarket) > PluginVersion.fromString(currentShipDescriptor.version.version)) {
      val uri = bundleUri(host, name, versionFromMarket)
      // A failed download or parse is logged and drops only this version; the other listed
      // versions are still checked.
      catching {
        httpClient.get(uri).bodyAsText().let {
          Json.decodeFromString(ShipPluginDescriptorSerializer(), it)
        }
      }.onFailure {
        ShipUpdating.logger.warn(it) { "got error from $uri" }
      }.getOrNull()
    }
    else {
      null
    }
  }.filter {
    // only a ship built for this dock API version is usable
    it.requiredDockApiVersion == dockApiVersion
  }.singleOrNull()
}

/**
 * A missing LocalStorage element throws NullPointerException before anything is written. The
 * backup is written first, under its own key, and the new descriptor after it.
 */
fun updateLocalShip(coroutineContext: CoroutineContext, newShipDescriptor: ShipDescriptor) {
  val localStorage = coroutineContext[LocalStorage]!!
  localStorage.global.putString(LOCAL_SHIP_DESCRIPTOR_BACKUP_KEY, Json.encodeToString(ShipPluginDescriptorSerializer(), coroutineContext.defaultShipDescriptor))
  localStorage.global.putString(LOCAL_SHIP_DESCRIPTOR_KEY, Json.encodeToString(ShipPluginDescriptorSerializer(), newShipDescriptor))
}

/**
 * first() throws NoSuchElementException if no loaded plugin has source SHIP.
 */
fun currentShipPluginVersion(): PluginVersion =
  lookup(ShipUpdatingCurrentShipPluginVersionClosure1x1, PluginSource.SHIP).first().pluginVersion

fun currentShipBuildDate(): LocalDateTime? {
  val loadedShip = lookup(ShipUpdatingCurrentShipBuildDateClosure1x1, PluginSource.SHIP).first()
  // buildDate is read as epoch seconds in UTC. A missing descriptor, a missing key or a
  // non-numeric value gives null.
  return loadedShip.descriptor?.meta?.get("buildDate")?.toLongOrNull()?.let { LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC) }
}

fun currentShipVersion(): ShipVersion = ShipVersion(currentShipPluginVersion().presentableText)
