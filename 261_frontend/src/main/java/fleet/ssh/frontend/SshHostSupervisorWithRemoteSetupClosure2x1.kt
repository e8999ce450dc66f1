package fleet.ssh.frontend

import com.jetbrains.rhizomedb.entity
import fleet.bundles.ResolvedPluginsConfig
import fleet.dock.api.ShipDescriptor
import fleet.kernel.change
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.ShipHostEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Reuses the setup remembered for [host] when it still fits: the ship descriptor and the plugins config prepared now
 * are the ones installed then, and the launcher is still on the remote host. Otherwise the remembered state is
 * dropped and the program is installed on the remote host again.
 */
internal class SshHostSupervisorWithRemoteSetupClosure2x1(
  private val host: ShipHostEntity,
  private val supervisor: SshHostSupervisor,
  private val connection: FleetSshConnection,
  private val fleetVersion: String,
) : suspend (CoroutineScope) -> Triple<ShipDescriptor, ResolvedPluginsConfig?, SshSupervisorHostStateEntity> {
  override suspend fun invoke(scope: CoroutineScope): Triple<ShipDescriptor, ResolvedPluginsConfig?, SshSupervisorHostStateEntity> {
    val hostState = entity(SshSupervisorHostStateEntity.Host, host)
    if (hostState != null) {
      val platform = hostState.platform
      val (newShipDescriptor, newShipPluginsConfig, _) = supervisor.newShipConfig(platform, hostState.remoteCacheDir)
      val sameShip = hostState.newShipDescriptorSignature contentEquals newShipDescriptor.signature?.bytes &&
                     hostState.newShipPluginsConfigHash == newShipPluginsConfig?.hashCode()
      if (sameShip && connection.launcherExists(platform, hostState.remoteLauncherPathString)) {
        logger.info { "Remote setup of the host is up to date; reusing it" }
        return Triple(newShipDescriptor, newShipPluginsConfig, hostState)
      }
      logger.info { "Remote setup of the host is outdated; installing again" }
      change(SshHostSupervisorWithRemoteSetupClosure2x1x1x2(hostState))
    }
    return supervisor.installRemote(host, connection, fleetVersion)
  }
}
