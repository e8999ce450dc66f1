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

class LaunchShipHostKernelTest {
  /** A supervisor whose host notes the params of the ship it is asked to launch. */
  private class NotingSupervisor(val launched: CompletableDeferred<String>) : ShipHostSupervisor<String, String, String, String> {
    override val key: SupervisorKey = SupervisorKey("test.launching")
    override val supervisorParamsSerializer: KSerializer<String> = String.serializer()
    override val hostIdSerializer: KSerializer<String> = String.serializer()
    override val hostParamsSerializer: KSerializer<String> = String.serializer()
    override val shipParamsSerializer: KSerializer<String> = String.serializer()
    override val priority: SupervisorPriority = SupervisorPriority.SSH
    override fun unpack(params: String): SupervisorParams<String, String, String> = error("not unpacked here")
    override val name: String = "Launching"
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
            launched.complete(params)
            awaitCancellation()
          }
        })
      }
    }
  }

  // The New Workspace button of an SSH host launches its ship from the frontend, whose kernel holds the connection,
  // through the supervisor's rete, which another kernel's scope holds.
  @Test
  fun `a ship launched from one kernel on its connection reaches the host through a rete that another kernel holds`(): Unit =
    runBlocking(Transactor()) {
      val launched = CompletableDeferred<String>()
      val supervisor = NotingSupervisor(launched)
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
        assertEquals("workspace-1", withTimeout(5000) { launched.await() })
      }
      finally {
        launching.cancel()
        reteJob.cancel()
      }
    }
}
