package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.new
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.frontend.icons.IconKeys
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.Query
import fleet.kernel.rete.Rete
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import elnovia.model.ThemeKey
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

class DisconnectEndsHostSupervisionTest {
  /**
   * Notes each supervision of the host as it starts and as it ends by itself (the remote daemon's dock quit, once the
   * ships launched on the host have stopped).
   */
  private class RemoteSupervisor(val events: MutableList<String>) : ShipHostSupervisor<String, String, String, String> {
    override val key: SupervisorKey = SupervisorKey("test.disconnect")
    override val supervisorParamsSerializer: KSerializer<String> = String.serializer()
    override val hostIdSerializer: KSerializer<String> = String.serializer()
    override val hostParamsSerializer: KSerializer<String> = String.serializer()
    override val shipParamsSerializer: KSerializer<String> = String.serializer()
    override val priority: SupervisorPriority = SupervisorPriority.SSH
    override fun unpack(params: String): SupervisorParams<String, String, String> = error("not unpacked here")
    override val name: String = "Remote"
    override val icon: ThemeKey<String> = IconKeys.terminal
    override fun displayName(hostId: String, hostParams: String): String = hostId
    override suspend fun SuperviseHostScope.supervise(hostId: String, hostParams: Query<String>,
                                                      hostShips: suspend CoroutineScope.(ShipsHost<String>) -> Unit) {
      events += "connect"
      coroutineScope {
        hostShips(object : ShipsHost<String> {
          override fun filesystem(): Filesystem? = null
          override fun emptyWorkspaceParams(): String = "empty"
          override suspend fun shipParams(path: String): String = path
          override suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: String,
                                                          cc: suspend CoroutineScope.(ShipHandle) -> Unit) {
            try {
              events += "launch $params"
              awaitCancellation()
            }
            finally {
              events += "stop $params"
            }
          }
        })
      }
      events += "quit"
    }
  }

  // Disconnect (the host page's confirmation, also asked for from a remote window) deletes the host's connection; its
  // supervision kept running, with the SSH session, the remote file-system daemon and the workspace server's worker that
  // mirrors it, and Connect again started a second daemon beside it: the old worker, losing its daemon, deleted its
  // endpoints under the mirrors of the new connection, and the program ended (Dock failed to start). The workspaces
  // open on the host close with it.
  @Test
  fun `a deleted connection stops its ships and ends its host's supervision, so that Connect again supervises the host alone`(): Unit =
    runBlocking(Transactor()) {
      val events = CopyOnWriteArrayList<String>()
      val supervisor = RemoteSupervisor(events)
      val reteJob = SupervisorJob()
      val rete = Rete(CoroutineScope(Transactor() + reteJob))
      @Suppress("UNCHECKED_CAST")
      val supervisorEntity = change {
        new(ShipHostSupervisorEntity) {
          it[ShipHostSupervisorEntity.Key] = supervisor.key
          it[ShipHostSupervisorEntity.Supervisor] = supervisor as ShipHostSupervisor<Any, Any, Any, Any>
        }
      }
      val host = registerHost(supervisor, "host-1", "127.0.0.1:2222")
      try {
        val first = connect(host, supervisorEntity, rete)
        val handle = first.handle
        launch(rete) { launchShip(first, this, windowId = null, shipParams = "workspace-1") }
        withTimeout(5000) { while ("launch workspace-1" !in events) delay(10) }
        change { delete(first) }
        withTimeout(5000) { handle.job.join() }
        withTimeout(5000) { connect(host, supervisorEntity, rete).handle.await() }
        assertEquals(listOf("connect", "launch workspace-1", "stop workspace-1", "quit", "connect"), events)
      }
      finally {
        reteJob.cancel()
      }
    }
}
