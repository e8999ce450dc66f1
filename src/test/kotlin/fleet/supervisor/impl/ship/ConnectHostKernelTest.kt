package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.new
import fleet.frontend.icons.IconKeys
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.Query
import fleet.kernel.rete.Rete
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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

class ConnectHostKernelTest {
  /** A supervisor that notes the host it was asked to supervise. */
  private class NotingSupervisor(val supervised: CompletableDeferred<String>) : ShipHostSupervisor<String, String, String, String> {
    override val key: SupervisorKey = SupervisorKey("test.noting")
    override val supervisorParamsSerializer: KSerializer<String> = String.serializer()
    override val hostIdSerializer: KSerializer<String> = String.serializer()
    override val hostParamsSerializer: KSerializer<String> = String.serializer()
    override val shipParamsSerializer: KSerializer<String> = String.serializer()
    override val priority: SupervisorPriority = SupervisorPriority.SSH
    override fun unpack(params: String): SupervisorParams<String, String, String> = error("not unpacked here")
    override val name: String = "Noting"
    override val icon: ThemeKey<String> = IconKeys.terminal
    override fun displayName(hostId: String, hostParams: String): String = hostId
    override suspend fun SuperviseHostScope.supervise(hostId: String, hostParams: Query<String>,
                                                      hostShips: suspend CoroutineScope.(ShipsHost<String>) -> Unit) {
      supervised.complete(hostId)
      awaitCancellation()
    }
  }

  // The supervisor's rete lives in the scope of its ship (another kernel's context): the job that supervises a host
  // connected from the frontend still reads the frontend's entities (the Connect button of a new SSH connection).
  @Test
  fun `a host connected from one kernel is supervised through a rete that another kernel's scope holds`(): Unit =
    runBlocking(Transactor()) {
      val supervised = CompletableDeferred<String>()
      val supervisor = NotingSupervisor(supervised)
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
      connect(host, supervisorEntity, rete)
      try {
        assertEquals("host-1", withTimeout(5000) { supervised.await() })
      }
      finally {
        reteJob.cancel()
      }
    }
}
