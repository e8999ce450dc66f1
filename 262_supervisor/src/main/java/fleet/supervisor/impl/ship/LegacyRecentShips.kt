/*
 * Migrates recent-ship records saved in a legacy supervisor format into remote-workspace entries.
 * migrateLegacyRecentShips takes RecentShips from the current coroutine context. It selects
 * supervisor-type entries that are not the supervisor's own ship and have no current supervised
 * params. It decodes each entry's legacy config, then either nulls the entry out or rewrites it
 * with new supervised params and display names. Entries that fail to decode are logged and left as
 * stored.
 */
package fleet.supervisor.impl.ship

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.entities
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipId
import fleet.dock.api.ShipState
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.SupervisedShipParams
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.getSupervisedShipParams
import fleet.dock.connectors.supervisorShipId
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.util.async.catching
import fleet.util.openmap.SerializedValue
import fleet.util.serialization.defaultJson
import kotlin.coroutines.coroutineContext

internal object LegacyRecentShips {
  val logger: KLogger = KLoggers.logger(LegacyRecentShips::class)
}

/**
 * Converts recent ships stored with legacy supervisor ship params into remote workspace entries.
 */
suspend fun migrateLegacyRecentShips(): Unit {
  // Throws if the calling coroutine context has no RecentShips element.
  val recentShips = coroutineContext[RecentShips]!!
  // Filters a snapshot of the state, so updates made inside the loop do not change which entries
  // are visited.
  val candidates: Map<ShipId, RecentShipInfo> = recentShips.state.value.filter {
    it.value.shipType == SupervisorShipParams.type &&
    it.key != supervisorShipId &&
    getSupervisedShipParams(it.value.shipState) == null
  }
  for ((shipId: ShipId, shipInfo: RecentShipInfo) in candidates) {
    // On a decode failure the config is logged and the loop moves to the next entry.
    val legacyParams: OldSupervisedShipParams = catching {
      defaultJson.decodeFromString(OldSupervisedShipParams.serializer(), shipInfo.shipParams.config)
    }.onFailure { e ->
      LegacyRecentShips.logger.error(e) {
        "Failed to read legacy ship params: ${shipInfo.shipParams.config}"
      }
    }.getOrNull() ?: continue
    // Records from the fleet.space bundle are not migrated; they are updated to null.
    if (legacyParams.supervisorBundle == "fleet.space") {
      recentShips.update(shipId) { null }
    } else {
      val key = SupervisorKey(legacyParams.supervisorKey)
      val supervisorEntity: ShipHostSupervisorEntity = loadShipHostSupervisor(key, legacyParams.supervisorBundle)
      // The legacy params field holds JSON for the supervisor's own params serializer, and unpack
      // turns the decoded value into host id, host params and ship params.
      val params: SupervisorParams<Any, Any, Any?> = catching {
        supervisorEntity.supervisor.unpack(defaultJson.decodeFromString(supervisorEntity.supervisor.supervisorParamsSerializer, legacyParams.supervisorParams))
      }.onFailure { e ->
        LegacyRecentShips.logger.error(e) {
          "Failed to read legacy supervisorParams: ${legacyParams.supervisorParams}"
        }
      }.getOrNull() ?: continue
      val (hostId, hostParams, shipParams) = params
      // Without ship params there is nothing to build SupervisedShipParams from, so the entry is
      // left unchanged.
      if (shipParams == null) {
        LegacyRecentShips.logger.warn {
          "Legacy recent ship without ship params? $legacyParams"
        }
        continue
      }
      // Reuses a host of this supervisor whose hostId matches the legacy one. If none matches, it
      // registers a host from the unpacked params.
      val shipHostEntity: ShipHostEntity = ShipHostEntity.supervisor.entities(supervisorEntity.key).firstOrNull { it.hostId == legacyParams.hostId } ?: registerHost(supervisorEntity.supervisor, hostId, hostParams)
      val newParams: SupervisedShipParams = SupervisedShipParams(supervisorBundle = legacyParams.supervisorBundle, supervisorKey = legacyParams.supervisorKey, hostId = shipHostEntity.hostId, shipParams = SerializedValue.fromDeserializedValue(shipParams, supervisorEntity.supervisor.shipParamsSerializer))
      val hostName: String = supervisorEntity.supervisor.displayName(shipHostEntity.hostId.get(supervisorEntity.supervisor.hostIdSerializer), shipHostEntity.hostParams.get(supervisorEntity.supervisor.hostParamsSerializer))
      val supervisorName: String = supervisorEntity.supervisor.name
      // Map plus keeps the old state data, but the new keys replace any existing ones with the
      // same name.
      recentShips.update(shipId) { oldInfo ->
        oldInfo.copy(shipType = ConnectToRemoteWorkspace.type, shipState = ShipState(oldInfo.shipState.data + buildMap {
          put("supervisedShipParams", defaultJson.encodeToString(SupervisedShipParams.serializer(), newParams))
          put("hostName", hostName)
          put("supervisorName", supervisorName)
          // Adds os only when it is absent, so an existing value survives.
          if (!oldInfo.shipState.data.containsKey("os")) put("os", "Linux")
        }))
      }
    }
  }
}
