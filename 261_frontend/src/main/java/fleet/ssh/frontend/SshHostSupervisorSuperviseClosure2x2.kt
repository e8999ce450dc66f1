/*
 * Opens an SSH connection for the host and runs the supervisor's remote setup over it. It then
 * hands the resulting ShipsHost to the hostShips callback. Connection progress is written to
 * connectionStatusFlow, and setup progress to fsdStatusFlow.
 */
package fleet.ssh.frontend

import fleet.kernel.rete.Query
import fleet.ssh.frontend.mina.withSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipsHost
import fleet.util.UID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class SshHostSupervisorSuperviseClosure2x2(private val supervisor: SshHostSupervisor, private val hostId: UID, private val hostParams: Query<SshHostParams>, private val connectionStatusFlow: MutableStateFlow<HostConnectionStatus>, private val fsdStatusFlow: MutableStateFlow<HostConnectionStatus>, private val wasConnected: Ref.BooleanRef, private val hostShips: suspend CoroutineScope.(ShipsHost<SshWorkspaceParams>) -> Unit) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, job: Job) {
    withSshConnection(supervisor.pluginScope, hostId, hostParams, connectionStatusFlow) { connection ->
      supervisor.withRemoteSetup(hostId, hostParams, fsdStatusFlow, connection) { shipsHost ->
        wasConnected.element = true
        hostShips(this, shipsHost)
      }
    }
  }
}
