package fleet.common.settings

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.dock.bootstrap.FleetBootstrap
import fleet.preferences.fleetProperty
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.nio.file.Path

/** Every operating system: the default of [SettingsKey.operatingSystems]. */
val allOperatingSystems: Set<Os> = Os.entries.toSet()

/** The format setting values are read with: unknown keys of objects are ignored. */
internal val settingsJson: Json = Json { ignoreUnknownKeys = true; isLenient = true }

/** One property as found in a settings file: its key, value and the contexts (`[name]` sections) it stands in. */
data class ConfigProperty(val key: String, val value: JsonElement, val contexts: Set<String>)

/**
 * The value of [key]: the one set in the settings files that apply (project settings of the nearest
 * project holding [contextFileAddress], then the host's, then the local ones), else its default.
 */
fun <T> querySettingsKey(key: SettingsKey<T>, contextFileAddress: FileAddress? = null): T =
  cachedQuery(SettingsQuery(key, contextFileAddress, contextFileAddress?.hostId, emptySet(), settingsJson))

/** The value of this key with no file or host context. */
@JvmName("querySettingsKeyOf")
fun <T> SettingsKey<T>.querySettingsKey(): T = querySettingsKey(this, null)

/** The value of [key] as set for the host [hostId] (host and local settings only). */
fun <T> querySettingsKey(key: SettingsKey<T>, hostId: HostId): T =
  cachedQuery(SettingsQuery(key, null, hostId, emptySet(), settingsJson))

/** The value of [key] for the host [hostId]. */
fun <T> querySettingKeyOnHost(hostId: HostId?, key: SettingsKey<T>): T =
  cachedQuery(SettingsQuery(key, null, hostId, emptySet(), settingsJson))

/** The value of [key] for this host. */
@JvmName("querySettingKeyOnHostOf")
fun <T> HostId?.querySettingKeyOnHost(key: SettingsKey<T>): T = querySettingKeyOnHost(this, key)

/** The value of [key] in a settings query with given [contexts] (such as media type sections). */
fun <T> querySettingsKey(key: SettingsKey<T>, contextFileAddress: FileAddress?, contextHostId: HostId?, contexts: Set<String>): T =
  cachedQuery(SettingsQuery(key, contextFileAddress, contextHostId ?: contextFileAddress?.hostId, contexts, settingsJson))

/** Every value set for [key] in any settings file, least specific first (local, host, project). */
fun <T> queryAllSettingsKey(key: SettingsKey<T>): List<T> = queryAllSettingsKeyWithLocations(key).map { it.first }

/** [queryAllSettingsKey] with the location of the file each value was found in. */
@JvmName("queryAllSettingsKeyOf")
fun <T> SettingsKey<T>.queryAllSettingsKey(): List<T> = queryAllSettingsKey(this)

/** Every value set for [key] in any settings file together with where it was set, least specific first. */
fun <T> queryAllSettingsKeyWithLocations(key: SettingsKey<T>): List<Pair<T, SettingsFileLocation>> =
  entities(SharedSettingsFile.Companion)
    .filter { key.allows(it.location) }
    .sortedBy { rank(it.location) }
    .mapNotNull { file -> file.valueOf(key, emptySet(), settingsJson)?.let { it.value to file.location } }

/**
 * The lookup behind [SettingsQuery]: the settings files that may hold [settingsKey] for the context,
 * most specific first; the first one that holds a readable value gives it.
 */
internal fun <T> DbContext<Q>.querySettingsKeyImpl(
  contextFileAddress: FileAddress?,
  contextHostId: HostId?,
  settingsKey: SettingsKey<T>,
  contexts: Set<String>,
  jsonFormat: Json,
): T {
  if (Os.local() !in settingsKey.operatingSystems) return settingsKey.defaultValue
  val files = applicableSettingsFiles(contextFileAddress, contextHostId).filter { settingsKey.allows(it.location) }
  for (file in files) {
    file.valueOf(settingsKey, contexts, jsonFormat)?.let { return it.value }
  }
  return settingsKey.defaultValue
}

/** Settings files for a context, most specific first: nearest project, outer projects, host, local. */
internal fun applicableSettingsFiles(contextFileAddress: FileAddress?, contextHostId: HostId?): List<SharedSettingsFile> {
  val all = entities(SharedSettingsFile.Companion)
  val projects = if (contextFileAddress == null) emptyList() else all.mapNotNull { file ->
    val location = file.location as? SettingsFileLocation.Project ?: return@mapNotNull null
    if (location.file.hostId == contextFileAddress.hostId && contextFileAddress.path.startsWith(location.file.path))
      file to location.file.path.components.size
    else null
  }.sortedByDescending { it.second }.map { it.first }
  val hosts = all.filter { val l = it.location; l is SettingsFileLocation.Host && l.hostId == contextHostId }
  val locals = all.filter { it.location == SettingsFileLocation.Local }
  return projects + hosts + locals
}

/**
 * The properties named [key] that apply to this address, most specific settings file first, taken from the
 * files whose location kind is in [locations]; an entry counts when its contexts all stand in [contexts].
 */
fun FileAddress.querySettingsProperty(
  hostId: HostId?,
  key: String,
  locations: Set<SettingsLocation>,
  contexts: Set<String>,
): List<FileSettingsPropertyEntity> =
  applicableSettingsFiles(this, hostId)
    .filter { kindOf(it.location) in locations }
    .flatMap { file ->
      entities(FileSettingsPropertyEntity.indexAttr, file.location to key)
        .filter { contexts.containsAll(it.contexts) }
        .sortedByDescending { it.contexts.size }
    }

private fun kindOf(location: SettingsFileLocation): SettingsLocation = when (location) {
  SettingsFileLocation.Local -> SettingsLocation.LOCAL
  is SettingsFileLocation.Host -> SettingsLocation.HOST
  is SettingsFileLocation.Project -> SettingsLocation.PROJECT
}

private fun ProtocolPath.startsWith(prefix: ProtocolPath): Boolean =
  root == prefix.root && components.size >= prefix.components.size && components.subList(0, prefix.components.size) == prefix.components

private fun rank(location: SettingsFileLocation): Int = when (location) {
  SettingsFileLocation.Local -> 0
  is SettingsFileLocation.Host -> 1
  is SettingsFileLocation.Project -> 2
}

private fun SettingsKey<*>.allows(location: SettingsFileLocation): Boolean = when (location) {
  SettingsFileLocation.Local -> SettingsLocation.LOCAL in locations
  is SettingsFileLocation.Host -> SettingsLocation.HOST in locations
  is SettingsFileLocation.Project -> SettingsLocation.PROJECT in locations
}

/** A found value (boxed, since the value itself may be null). */
internal class FoundValue<T>(val value: T)

/**
 * The value of [key] in this file: among the entries whose contexts all stand in [contexts], the one
 * with most contexts wins; a value that does not decode is skipped.
 */
internal fun <T> SharedSettingsFile.valueOf(key: SettingsKey<T>, contexts: Set<String>, json: Json): FoundValue<T>? {
  val candidates = entities(FileSettingsPropertyEntity.indexAttr, location to key.key)
    .filter { contexts.containsAll(it.contexts) }
    .sortedByDescending { it.contexts.size }
  for (property in candidates) {
    val decoded = runCatching { json.decodeFromJsonElement(key.kSerializer, property.value) }
    if (decoded.isSuccess) return FoundValue(decoded.getOrThrow())
  }
  return null
}

/** The folder that holds the user's own settings, keymap and themes: the dock's preferences folder, whose settings it reads at start. */
fun fleetPreferencesPathRoot(): Path =
  (fleetProperty("fleet.preferences.path") ?: fleetProperty("fleet.config.path"))?.let { Path.of(it) }
  ?: FleetBootstrap.defaultConfigDirectoryPath(Path.of(System.getProperty("user.home")))

/** The path of the user's own (local) settings file. */
fun localTopLevelSettingsFileProtocolPath(): ProtocolPath =
  ProtocolPath.fromNioPath(fleetPreferencesPathRoot().resolve("settings.json"))
