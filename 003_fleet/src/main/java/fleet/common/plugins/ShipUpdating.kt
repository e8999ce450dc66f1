/*
 * Checks a marketplace for newer SHIP bundles, stores a chosen descriptor in local storage, and
 * reads the loaded SHIP plugin's version and build date from the thread-bound database.
 * checkForShipUpdate posts a versions query and compares each returned version with the current
 * descriptor. It downloads descriptors only for newer versions and keeps the one whose required
 * dock API version matches the coroutine context. updateLocalShip writes a backup key before the
 * main key. The current* helpers look up loaded plugin entities whose source is SHIP and take the
 * first, so they throw when none is loaded.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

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
import fleet.dock.connectors.dockApiVersion
import fleet.dock.connectors.requiredDockApiVersion
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginSource
import fleet.util.async.catching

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

/**
 * Returns null when the query fails, when no version is newer, or when zero or several compatible
 * descriptors remain, because singleOrNull yields null for anything but exactly one.
 */
public suspend fun checkForShipUpdate(
    httpClient: HttpClient,
    host: String,
    currentShipDescriptor: ShipDescriptor,
): ShipDescriptor? {
    ShipUpdating.logger.info("checking for ship update with marketplace")

    val xmlIds = setOf("SHIP")

    val query = versionsQuery(xmlIds, 0, null)
    val queryStr = Json.encodeToString(VersionsQuery.serializer(), query)

    // A failed request or undecodable response is logged and becomes an empty list, so the
    // function returns null instead of throwing.
    val availableVersions =
        catching {
            httpClient.post(searchUri(host)) {
                setBody(TextContent(queryStr, ContentType.Application.Json))
            }.bodyAsText().let { responseStr ->
                Json.decodeFromString(VersionsResponse.serializer(), responseStr)
            }.data.updates.updates.map { versionInfo ->
                val xmlId = versionInfo.xmlId
                val version = versionInfo.version
                xmlId to version
            }
        }.onFailure { throwable ->
            ShipUpdating.logger.warn(throwable) { "got error from versions query for SHIP, query = $query" }
        }.getOrElse { emptyList() }

    // Needs a dockApiVersion element in the coroutine context; the !! throws if it is absent.
    val currentDockApiVersion = coroutineContext[dockApiVersion]!!.value

    // Compatibility is checked only after download, so incompatible newer descriptors are still
    // fetched and then dropped.
    return availableVersions.mapNotNull { (xmlId, version) ->
        ShipUpdating.logger.info { "marketplace ship version $version" }
        // An equal version does not count as newer, so the current release never triggers a
        // download.
        val isNewer = PluginVersion.fromString(version) > PluginVersion.fromString(currentShipDescriptor.version.version)
        return@mapNotNull run {
            if (isNewer) {
                val uri = bundleUri(host, xmlId, version)
                // A download or decode failure for one version is logged and mapped to null, so
                // the remaining versions are still considered.
                return@run catching {
                    httpClient.get(uri).bodyAsText().let {
                        Json.decodeFromString(ShipPluginDescriptorSerializer(), it)
                    }
                }.onFailure { throwable ->
                    ShipUpdating.logger.warn(throwable) { "got error from $uri" }
                }.getOrNull()
            }
            else {
                null
            }
        }
    }.filter { newShipDescriptor ->
        newShipDescriptor.requiredDockApiVersion == currentDockApiVersion
    }.singleOrNull()
}

public fun updateLocalShip(coroutineContext: CoroutineContext, newShipDescriptor: ShipDescriptor) {
    val storage = coroutineContext[LocalStorage]!!
    // The backup holds the context's default descriptor, not whatever was previously stored under
    // the main key.
    storage.global.putString(LOCAL_SHIP_DESCRIPTOR_BACKUP_KEY, Json.encodeToString(ShipPluginDescriptorSerializer(), coroutineContext.defaultShipDescriptor))
    storage.global.putString(LOCAL_SHIP_DESCRIPTOR_KEY, Json.encodeToString(ShipPluginDescriptorSerializer(), newShipDescriptor))
}

public fun currentShipPluginVersion(): PluginVersion {
    return DbContext.threadBound.impl.lookupImpl(LoadedPluginEntity::source, PluginSource.SHIP, LoadedPluginEntity::class).first().pluginVersion
}

public fun currentShipBuildDate(): LocalDateTime? {
    // buildDate is read as epoch seconds in UTC; a missing or non-numeric value gives null.
    val epochSeconds = DbContext.threadBound.impl.lookupImpl(LoadedPluginEntity::source, PluginSource.SHIP, LoadedPluginEntity::class).first().plugin.meta["buildDate"]
    return epochSeconds?.toLongOrNull()?.let { LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC) }
}

public fun currentShipVersion(): ShipVersion {
    // Throws under the same condition as currentShipPluginVersion, since it wraps that version's
    // presentable text.
    return ShipVersion(currentShipPluginVersion().presentableText)
}
