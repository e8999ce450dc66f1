/*
 * Prepares a remote SSH host and then runs a ship on it. A version string is chosen first and the
 * host entity is awaited. The new ship descriptor, plugin config and state are read from that
 * host, and the platform, remote cache directory and launcher file are taken from the state. A
 * dock check against the local required dock API version then decides whether old launch requests
 * are cleared. Only after that does withRemoteFsdShip start, with body wrapped in a closure that
 * also receives these values.
 */
package fleet.ssh.frontend

import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.getRequiredDockApiVersion
import fleet.kernel.rete.Query
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.preferences.isFleetUnpublishedBuild
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Checks the remote host reached via [connection] for a running dock and clears old launch requests if there is none.
 * Then launches a ship and passes the ship host to [body].
 */
internal class SshHostSupervisorWithRemoteSetupClosure2(private val connection: FleetSshConnection,
                                                        private val supervisor: SshHostSupervisor,
                                                        private val params: Query<SshHostParams>,
                                                        private val hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
                                                        private val hostId: UID,
                                                        private val body: suspend CoroutineScope.(SshShipsHost) -> Unit) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    //get ship descriptor
    val localShipDescriptor = scope.coroutineContext.getDefaultShipDescriptor()
    // An unpublished build always asks for "latest"; a release asks for the exact version in the
    // local ship descriptor.
    val fleetVersion =
      if (isFleetUnpublishedBuild()) {
        //development - download latest
        "latest"
      }
      else {
        // versioned release
        localShipDescriptor.version.version
      }
    // Suspends until the host lookup yields a non-null entity, so the reads that follow run only
    // once the host exists.
    val host = waitForNotNull(SshHostSupervisorWithRemoteSetupHostClosure2x1(supervisor, hostId))
    val (newShipDescriptor, newShipPluginsConfig, state) = withEntities(host) { SshHostSupervisorWithRemoteSetupClosure2x1(host, supervisor, connection, fleetVersion).invoke(this) }

    val (platform, remoteCacheDir, remoteLauncherFile) = withEntities(state) { SshHostSupervisorWithRemoteSetupClosure2x2(state).invoke(this) }

    // requireNotNull throws IllegalArgumentException when the local descriptor has no required
    // dock API version, which stops setup before any remote check.
    val currentDock = requireNotNull(getRequiredDockApiVersion(localShipDescriptor))
    val runningDock = connection.checkAndHandleRunningDock(remoteLauncherFile, platform, expectedDockApiVersion = currentDock)

    // Old launch requests are deleted only when no matching dock is running, so requests for a
    // running dock stay in place.
    if (!runningDock) {
      connection.deleteOldLaunchShipRequests(platform, remoteCacheDir)
    }

    with(supervisor) {
      // Runs with supervisor as receiver so that its member extensions apply.
      connection.withRemoteFsdShip(
        newShipDescriptor,
        fleetVersion,
        platform,
        params,
        remoteCacheDir,
        remoteLauncherFile,
        hostStatusFlow,
        SshHostSupervisorWithRemoteSetupClosure2x3(body, connection, params, platform, remoteCacheDir, remoteLauncherFile, newShipDescriptor, newShipPluginsConfig),
      )
    }
  }
}
