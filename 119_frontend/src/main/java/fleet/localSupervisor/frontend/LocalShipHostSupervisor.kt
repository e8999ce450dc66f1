package fleet.localSupervisor.frontend

import elnovia.model.ThemeKey
import fleet.api.WorkspaceId
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.getLauncherPath
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.icons.IconKeys
import fleet.kernel.rete.Query
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.coroutineContext

/**
 * The supervisor of workspaces on this machine: its one host is the machine itself (the host id "local", no host
 * params), and its ships are started and stopped by the launcher of this installation (see [launchShip]).
 */
internal class LocalShipHostSupervisor : ShipHostSupervisor<LocalSupervisorData, UID, Unit, LocalSupervisorWorkspaceParams> {
  override val key: SupervisorKey = SupervisorKey("fleet.localSupervisor.supervisor")

  override val name: String = "Local"

  override val icon: ThemeKey<String> = IconKeys.folder

  @Deprecated("combined supervisor params are no longer used and only kept for backward compatibility.")
  override val supervisorParamsSerializer: KSerializer<LocalSupervisorData> = LocalSupervisorData.serializer()

  override val hostIdSerializer: KSerializer<UID> = UID.serializer()

  override val hostParamsSerializer: KSerializer<Unit> = Unit.serializer()

  override val shipParamsSerializer: KSerializer<LocalSupervisorWorkspaceParams> = LocalSupervisorWorkspaceParams.serializer()

  override val priority: SupervisorPriority = SupervisorPriority.Local

  override fun displayName(hostId: UID, hostParams: Unit): String = "Local"

  /**
   * The stored params name only the workspace; the host is always this machine.
   */
  @Deprecated("combined supervisor params are no longer used and only kept for backward compatibility.")
  override fun unpack(params: LocalSupervisorData): SupervisorParams<UID, Unit, LocalSupervisorWorkspaceParams> =
    SupervisorParams(UID.fromString("local"), Unit, params.workspaceId?.let { LocalSupervisorWorkspaceParams(it) })

  override suspend fun SuperviseHostScope.supervise(
    hostId: UID,
    hostParams: Query<Unit>,
    hostShips: suspend CoroutineScope.(ShipsHost<LocalSupervisorWorkspaceParams>) -> Unit,
  ) {
    // Ships are started by the launcher that started this process; without one no ship can be started here.
    val launcherPath = getLauncherPath(coroutineContext)
    if (launcherPath == null) {
      fail("No launcher", "The launcher path of this installation is not known, so no local workspace can be started")
      return
    }
    LocalSupervisor.log.info { "Hosting local ships with the launcher $launcherPath" }
    hostShips(LocalShips(LocalShipsHost(launcherPath)))
  }
}

/**
 * The ships of this machine: workspaces in local directories, each launched by [launchShip] on [host].
 */
private class LocalShips(private val host: LocalShipsHost) : ShipsHost<LocalSupervisorWorkspaceParams> {
  /**
   * The filesystem of this machine, or null while it is not known yet.
   */
  override fun filesystem(): Filesystem? = fleet.common.topology.all(Filesystem).firstOrNull { it.isLocalHost() }

  /**
   * Each call makes a new random workspace id and sets no directory.
   */
  override fun emptyWorkspaceParams(): LocalSupervisorWorkspaceParams = LocalSupervisorWorkspaceParams(WorkspaceId(UID.random()))

  override suspend fun shipParams(path: String): LocalSupervisorWorkspaceParams =
    LocalSupervisorWorkspaceParams(WorkspaceId(UID.random()), path)

  override suspend fun LaunchShipScope.launchShip(
    windowId: Long?,
    shipId: ShipId,
    params: LocalSupervisorWorkspaceParams,
    cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  ) {
    launchShip(params, host, shipId, windowId, cc)
  }
}
