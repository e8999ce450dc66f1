package fleet.dock.impl

import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockContextElement
import fleet.dock.api.DockIdentity
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipLayerSelector
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.SNAPSHOT_SHIP_VERSION
import fleet.dock.connectors.defaultShipDescriptorKey
import fleet.dock.connectors.dockApiVersion
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.connectors.region.regionUrlMapperKey
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.preferences.shipAutoUpdateEnabled
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import java.util.ServiceLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

private const val RECENT_SHIPS_KEY = "recentShips"

private val recentShipsSerializer = MapSerializer(String.serializer(), RecentShipInfo.serializer())

private val recentShipsJson = Json { ignoreUnknownKeys = true }

private const val DOCK_HOST_ID_KEY = "dockHostId"

/**
 * Who the dock is: a host id kept in [localStorage] (a new one each run without it) and a user id of this run: the
 * frontends take it as the id of their user entity in a workspace, which holds one user entity per id (a running
 * workspace that a frontend of an earlier run left keeps that one's).
 */
internal fun dockIdentity(localStorage: LocalStorage?): DockIdentity {
  val hostId = localStorage?.global?.get(DOCK_HOST_ID_KEY)
               ?: UID.random().id.also { localStorage?.global?.put(DOCK_HOST_ID_KEY, it) }
  return DockIdentity(hostId, UID.random().id)
}

/** The recent ships kept in [localStorage], saved again on every change; unreadable data counts as none. */
internal fun loadRecentShips(localStorage: LocalStorage?): RecentShips {
  val stored = localStorage?.global?.get(RECENT_SHIPS_KEY)
    ?.let { runCatching { recentShipsJson.decodeFromString(recentShipsSerializer, it) }.getOrNull() }
    .orEmpty()
  return RecentShips(stored.mapKeys { ShipId(it.key) }) { ships ->
    localStorage?.global?.put(RECENT_SHIPS_KEY, recentShipsJson.encodeToString(recentShipsSerializer, ships.mapKeys { it.key.id }))
  }
}

/**
 * The ship launcher of a ship build: the first one its module layer provides (the dock's own layer
 * for a build from sources), else the first one the class path provides (a run from the build's classes).
 */
internal fun shipLauncherIn(moduleLayer: ModuleLayer, descriptor: ShipDescriptor): ShipLauncher =
  ServiceLoader.load(moduleLayer, ShipLauncher::class.java).firstOrNull()
  ?: ServiceLoader.load(ShipLauncher::class.java, ShipLauncher::class.java.classLoader).firstOrNull()
  ?: error("No ship launcher in the module layer or on the class path for ship ${descriptor.version}")

/**
 * Runs [dockApiCallback] with the dock's ship scope and recent ships, both also put into the
 * coroutine context; the ships launched through the scope end when the callback does.
 */
suspend fun withDockApi(
  apiModuleLayer: ModuleLayer,
  dockMetadata: DockMetadata,
  dockPaths: DockPaths,
  httpClientApi: HttpClientApi,
  localStorage: LocalStorage,
  runningDockApiVersion: String,
  machineId: Deferred<String>,
  regionUrlMapper: suspend (String) -> String,
  httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration?,
  regionSettings: RegionSettings,
  shipLayerSelectors: Set<ShipLayerSelector>,
  moduleLayerLoader: ModuleLayerLoader,
  dockApiCallback: suspend (CoroutineScope, ShipScope, RecentShips) -> Unit,
) {
  val defaultShipDescriptor = getDefaultShipDescriptor(localStorage, dockMetadata.apiVersion, dockPaths, shipAutoUpdateEnabled)
  runDockApi(loadRecentShips(localStorage), dockIdentity(localStorage), regionUrlMapper, runningDockApiVersion, defaultShipDescriptor, { descriptor -> shipLauncherIn(apiModuleLayer, descriptor) }, dockApiCallback)
}

/** The server dock's form: no local storage, so recent ships live only as long as the process. */
suspend fun withDockApi(
  dockProcessModuleLayer: ModuleLayer,
  dockMetadata: DockMetadata,
  regionUrlMapper: suspend (String) -> String,
  httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  dockVersion: String,
  workspaceShipSelectors: Set<ShipLayerSelector>,
  shipLayerLoader: ModuleLayerLoader,
  dockApiSetup: suspend (CoroutineScope, ShipScope, RecentShips) -> Unit,
) {
  // No local storage, so no ship updated to earlier: the dock's own ship (or a build from sources).
  val defaultShipDescriptor = coroutineContext[DockPaths]
                                ?.let { getDefaultShipDescriptor(NoLocalStorage, dockMetadata.apiVersion, it, shipAutoUpdateEnabled = false) }
                              ?: ShipDescriptor(ShipVersion(SNAPSHOT_SHIP_VERSION), requiredDockApiVersion = dockMetadata.apiVersion)
  runDockApi(loadRecentShips(null), dockIdentity(null), regionUrlMapper, dockMetadata.apiVersion, defaultShipDescriptor, { descriptor -> shipLauncherIn(dockProcessModuleLayer, descriptor) }, dockApiSetup)
}

/** A storage that keeps nothing, for a dock without local storage. */
private object NoLocalStorage : LocalStorage {
  override val global: LocalStorage get() = this
  override fun get(key: String): String? = null
  override fun put(key: String, value: String?) {}
}

/**
 * Runs [body] with the ship scope, the recent ships, the dock's identity, its region URL mapper and the default ship
 * descriptor (the ship the dock launches unless told otherwise) in the coroutine context.
 */
private suspend fun runDockApi(
  recentShips: RecentShips,
  identity: DockIdentity,
  regionUrlMapper: suspend (String) -> String,
  apiVersion: String,
  defaultShipDescriptor: ShipDescriptor,
  launcherFor: suspend (ShipDescriptor) -> ShipLauncher,
  body: suspend (CoroutineScope, ShipScope, RecentShips) -> Unit,
) {
  // The identity, the region URL mapper, the dock's API version, the recent ships and the default ship descriptor are in
  // the scope that the ships are launched in; each ship runs with the ship scope as well (see DockShipScope).
  withContext(identity + DockContextElement(regionUrlMapperKey, regionUrlMapper) + DockContextElement(dockApiVersion, apiVersion) +
              recentShips + DockContextElement(defaultShipDescriptorKey, defaultShipDescriptor)) {
    val shipScope = DockShipScope(this, recentShips, launcherFor)
    try {
      withContext(shipScope) {
        body(this, shipScope, recentShips)
      }
    }
    finally {
      shipScope.ships.value.values.forEach { it.handle.shutdown() }
    }
  }
}
