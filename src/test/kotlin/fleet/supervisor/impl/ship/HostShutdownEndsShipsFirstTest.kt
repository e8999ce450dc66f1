package fleet.supervisor.impl.ship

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
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

class HostShutdownEndsShipsFirstTest {
  /**
   * A supervisor shaped like the SSH one: its host stops the ships it launched when they end, and stops itself (the
   * remote dock's `quit`) only once its ships' scope has ended by itself, the connection still open.
   */
  private class RemoteSupervisor(val launched: CompletableDeferred<String>, val stops: MutableList<String>) :
    ShipHostSupervisor<String, String, String, String> {
    override val key: SupervisorKey = SupervisorKey("test.remote")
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
      coroutineScope {
        hostShips(object : ShipsHost<String> {
          override fun filesystem(): Filesystem? = null
          override fun emptyWorkspaceParams(): String = "empty"
          override suspend fun shipParams(path: String): String = path
          override suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: String,
                                                          cc: suspend CoroutineScope.(ShipHandle) -> Unit) {
            try {
              launched.complete(params)
              awaitCancellation()
            }
            finally {
              stops += "stop $params"
            }
          }
        })
      }
      stops += "quit"
    }
  }

  // Exit asks the supervisor's host connections to shut down while the dock ends their ships: the SSH host's dock
  // (the file-system daemon's) is quit only when no other ship runs on it, so its ships have to be stopped first,
  // and both need the connection, which ends with the host's supervision.
  @Test
  fun `a host asked to shut down ends its ships before its own end, which runs and is not cancelled`(): Unit =
    runBlocking(Transactor()) {
      val launched = CompletableDeferred<String>()
      val stops = CopyOnWriteArrayList<String>()
      val supervisor = RemoteSupervisor(launched, stops)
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
      val connection = connect(host, supervisorEntity, rete)
      val launching = launch(rete) { launchShip(connection, this, windowId = null, shipParams = "workspace-1") }
      try {
        withTimeout(5000) { launched.await() }
        val handle = connection.handle
        handle.scheduleShutdown()
        LaunchedShipEntity.all().single().shipHandle.scheduleShutdown()
        withTimeout(5000) { handle.job.join() }
        assertEquals(listOf("stop workspace-1", "quit"), stops)
      }
      finally {
        launching.cancel()
        reteJob.cancel()
      }
    }
}
