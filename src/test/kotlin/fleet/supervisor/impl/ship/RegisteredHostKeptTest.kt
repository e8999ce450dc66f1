package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.asOf
import fleet.common.workspaceDbStorageKey
import fleet.frontend.icons.IconKeys
import fleet.kernel.DurableSnapshotWithPartitions
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.isShared
import fleet.kernel.rete.Query
import fleet.kernel.withStorage
import fleet.rpc.core.Serialization
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import elnovia.model.ThemeKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

class RegisteredHostKeptTest {
  private object Ssh : ShipHostSupervisor<String, String, String, String> {
    override val key: SupervisorKey = SupervisorKey("test.ssh")
    override val supervisorParamsSerializer: KSerializer<String> = String.serializer()
    override val hostIdSerializer: KSerializer<String> = String.serializer()
    override val hostParamsSerializer: KSerializer<String> = String.serializer()
    override val shipParamsSerializer: KSerializer<String> = String.serializer()
    override val priority: SupervisorPriority = SupervisorPriority.SSH
    override fun unpack(params: String): SupervisorParams<String, String, String> = error("not unpacked here")
    override val name: String = "SSH"
    override val icon: ThemeKey<String> = IconKeys.terminal
    override fun displayName(hostId: String, hostParams: String): String = hostId
    override suspend fun SuperviseHostScope.supervise(hostId: String, hostParams: Query<String>,
                                                      hostShips: suspend CoroutineScope.(ShipsHost<String>) -> Unit) = Unit
  }

  // A recent SSH workspace is dropped at the next start when its host is unknown: the host must outlive the run in the
  // supervisor's workspace storage, shared with its workspace server.
  @Test
  fun `a registered host is kept in the workspace storage for the next run`() {
    val serialization = Serialization()
    var saved = DurableSnapshotWithPartitions.empty
    runBlocking(KernelContextElement(Transactor())) {
      withStorage(workspaceDbStorageKey, 10L, { saved }, { saved = it }, emptySet(), serialization) {
        registerHost(Ssh, "host-1", "sshcheck@127.0.0.1:2222")
      }
    }
    val next = Transactor()
    runBlocking(KernelContextElement(next)) {
      withStorage(workspaceDbStorageKey, 10L, { saved }, { saved = it }, emptySet(), serialization) {}
    }
    assertEquals(listOf("\"host-1\" true"), asOf(next.lastKnownDb) { ShipHostEntity.all().map { "${it.hostId.json} ${it.isShared()}" } })
  }
}
