package fleet.dock.connectors

import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.dock.api.DockContextElement
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipLayerSelector
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.getString
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.nio.file.Files
import kotlin.coroutines.CoroutineContext

/** The ship descriptor the user updated to, as JSON in the plugin descriptor form. */
val LOCAL_SHIP_DESCRIPTOR_KEY: LocalStorageKey<String> = LocalStorageKey("localShipDescriptor", "1")

/** The descriptor that was in use before the last update. */
val LOCAL_SHIP_DESCRIPTOR_BACKUP_KEY: LocalStorageKey<String> = LocalStorageKey("localShipDescriptorBackup", "1")

/** The ship build the dock launches when nothing else is asked for. */
val defaultShipDescriptorKey: DockContextElement.Key<ShipDescriptor> = DockContextElement.Key("fleet.dock.defaultShipDescriptor")

/** The plugin name under which ship builds are described. */
const val SHIP_PLUGIN_NAME: String = "fleet.ship"

/** Version text of a ship build made from sources, with no released version. */
const val SNAPSHOT_SHIP_VERSION: String = "0.0.0-SNAPSHOT"

private const val REQUIRED_DOCK_API_VERSION_META = "requiredDockApiVersion"

private val descriptorJson = Json { ignoreUnknownKeys = true }

@get:JvmName("defaultShipDescriptorOf")
val CoroutineContext.defaultShipDescriptor: ShipDescriptor
  get() = requireNotNull(this[defaultShipDescriptorKey]) { "No default ship descriptor on coroutineContext" }.value

fun getDefaultShipDescriptor(context: CoroutineContext): ShipDescriptor = context.defaultShipDescriptor

/**
 * The ship to launch: with auto-update on, the one last updated to if it needs this dock API;
 * else the one shipped with the dock (its descriptor file); without that file, a build from sources.
 */
fun getDefaultShipDescriptor(
  localStorage: LocalStorage,
  dockApiVersion: String?,
  dockPaths: DockPaths,
  shipAutoUpdateEnabled: Boolean,
): ShipDescriptor {
  if (shipAutoUpdateEnabled) {
    localStorage.global.getString(LOCAL_SHIP_DESCRIPTOR_KEY)
      ?.let { runCatching { descriptorJson.decodeFromString(ShipPluginDescriptorSerializer(), it) }.getOrNull() }
      ?.takeIf { it.requiredDockApiVersion == dockApiVersion }
      ?.let { return it }
  }
  val file = dockPaths.getPath(DockPathKeys.defaultShipDescriptorPath)
  if (file != null && Files.isRegularFile(file)) {
    return descriptorJson.decodeFromString(ShipPluginDescriptorSerializer(), Files.readString(file))
  }
  return ShipDescriptor(ShipVersion(SNAPSHOT_SHIP_VERSION), requiredDockApiVersion = dockApiVersion)
}

fun ShipDescriptor.toPluginDescriptor(): PluginDescriptor =
  PluginDescriptor(
    name = PluginName(SHIP_PLUGIN_NAME),
    version = PluginVersion.fromString(version.version),
    meta = meta + listOfNotNull(requiredDockApiVersion?.let { REQUIRED_DOCK_API_VERSION_META to it }),
    signature = signature,
  )

@JvmName("toPluginDescriptorOf")
fun toPluginDescriptor(descriptor: ShipDescriptor): PluginDescriptor = descriptor.toPluginDescriptor()

fun PluginDescriptor.toShipDescriptor(): ShipDescriptor =
  ShipDescriptor(
    version = ShipVersion(version.presentableText),
    meta = meta - REQUIRED_DOCK_API_VERSION_META,
    signature = signature,
    requiredDockApiVersion = meta[REQUIRED_DOCK_API_VERSION_META],
  )

/** The dock API version the ship needs, or null when it states none. */
fun getRequiredDockApiVersion(descriptor: ShipDescriptor): String? = descriptor.requiredDockApiVersion

fun LayerSelector.toShipLayerSelector(): ShipLayerSelector = ShipLayerSelector(selector)

fun ShipLayerSelector.toLayerSelector(): LayerSelector = LayerSelector(name)

/** Parameters of a post-installation ship: which steps to run. */
@Serializable
data class PostInstall(val type: PostInstallationType) {
  companion object {
    val type: ShipType = ShipType("POST_INSTALL")
  }
}

val preUninstallShipType: ShipType = ShipType("PRE_UNINSTALL")

/** The dock API version the ship needs, for callers that import it from here (the descriptor's own field). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@get:JvmName("requiredDockApiVersionOf")
val ShipDescriptor.requiredDockApiVersion: String? get() = this.requiredDockApiVersion
