package fleet.supervisor.api.util

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiInstanceDescription
import fleet.api.topology.ProcessId
import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.common.topology.contractIndexer
import fleet.common.topology.servingHostKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rebase.AddCoder
import fleet.kernel.rebase.CompositeCoder
import fleet.kernel.rebase.CreateEntityCoder
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.RemoveCoder
import fleet.kernel.rebase.RetractAttributeCoder
import fleet.kernel.rebase.RetractEntityCoder
import fleet.kernel.rebase.decoder
import fleet.kernel.rebase.registerCRUDInstructions
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.rpc.client.ClientId
import fleet.rpc.client.FleetClient
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.supervisor.impl.ship.putProvider
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.modules.SerializersModule

class RemoteFsdFilesystemOfFrontendTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  // After a restart the SSH host page's Open… was enabled in the supervisor's frontend and its calls found no server for
  // the remote daemon's route: the frontend sees the file system that its workspace server mirrors, but cannot call it.
  @Test
  fun `the remote fsd's file system is the mirroring workspace server's, not its frontend's`(): Unit = runBlocking {
    val workspace = Transactor()
    val frontend = Transactor()
    val hostId = HostId(UID.random())
    val provider = Provider(hostId, "vm", hostId, UID.random(), mapOf(servingHostKey.key to Json.encodeToJsonElement(servingHostKey.valueSerializer, hostId)),
                            listOf("fleet.api.FsApi", "fleet.api.WatchApi").associate { ApiFqn(it) to ApiInstanceDescription(InstanceId("$it#1"), JsonObject(emptyMap())) })
    val holder = workspace.changeBlocking {
      shared {
        new(RemoteFsdEndpointsEntity) { it: EntityBuilder.Target<RemoteFsdEndpointsEntity> -> it[RemoteFsdEndpointsEntity.addressAttr] = "http://127.0.0.1:1" }
      }
    }
    workspace.changeBlocking { shared { putProvider(ProviderId(UID.random()), provider, ProcessId(UID.random()), FleetClient(ClientId(UID.random())), holder) } }
    withTimeout(20_000) {
      coroutineScope {
        suspend fun filesystemSeenBy(transactor: Transactor): Filesystem? = withContext(KernelContextElement(transactor)) {
          change { new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem } }
          val indexer = launch { contractIndexer() }
          while (asOf(transactor.lastKnownDb) { Filesystem.all().isEmpty() }) delay(20)
          indexer.cancel()
          asOf(transactor.lastKnownDb) { holder.anyFilesystem }
        }
        assertNotNull(filesystemSeenBy(workspace))
        val impl = RemoteKernelImpl(workspace, this, instructionSet.decoder(), serialization)
        val seen = withContext(KernelContextElement(frontend)) {
          withRebaseLoop(impl, serialization, instructionSet, reconnectWhenBroken = false) { filesystemSeenBy(frontend) }
        }
        assertNull(seen)
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
