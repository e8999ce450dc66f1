/*
 * Reports the SSH connection as opened, then runs the body while a launched job awaits the ship,
 * forwards the agent parameter if any and resends the ship's address on each non-null tunnel port.
 */
package fleet.ssh.frontend

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal fun SshSupervisorConnectToWorkspaceViaSshClosure2x2(
    hostParams: Query<SshHostParams>,
    connection: FleetSshConnection,
    tunnelPortFlow: StateFlow<Int?>,
    shipId: ShipId,
    localhost: String,
    body: suspend CoroutineScope.(ShipHandle) -> Unit
): suspend CoroutineScope.(ShipHandle) -> Unit = { shipHandle ->
    val params = hostParams.first()
    reportSshOpened(params, SshReports.SshStatus.SUCCESS)
    launch {
        val ship = shipHandle.await()

        // Skipped entirely when the connection yields no forwarding parameter.
        connection.getForwardSshAgentParameter()?.let {
            ship.perform("forwardSshAgent", it)
        }

        // Keep the ship's connection address in sync with the local tunnel port.
        tunnelPortFlow.filterNotNull().collect { localPort ->
            logger.info("Updating ship $shipId local port to $localPort")
            val address = "$localhost:$localPort"
            ship.perform("updateConnection", mapOf("address" to address))
        }
    }.use {
        // The body gets this coroutine scope and the same ship handle.
        body(this, shipHandle)
    }
}
