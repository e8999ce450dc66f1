package fleet.common.topology

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.Os
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiInstanceDescription
import fleet.api.topology.ProcessId
import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.common.FsService
import fleet.common.filesystem
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.rpc.client.ClientId
import fleet.rpc.client.FleetClient
import fleet.rpc.core.InstanceId
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.impl.ship.putProvider
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals

class FsServiceFilesystemBeforeIndexTest {
  // At a start the frontend logged "no filesystem for <host>" in its worker "fs roots for fs service": the workspace's
  // FsService came after its provider, but before the frontend's contract indexer had matched that provider.
  @Test
  fun `a file system service finds its host's provider before the contract indexer has run`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val hostId = HostId(UID.random())
      val provider = Provider(hostId, "vm", hostId, UID.random(), mapOf(servingHostKey.key to Json.encodeToJsonElement(servingHostKey.valueSerializer, hostId)),
                              listOf("fleet.api.FsApi", "fleet.api.WatchApi").associate { ApiFqn(it) to ApiInstanceDescription(InstanceId("$it#1"), JsonObject(emptyMap())) })
      val service = change {
        new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
        shared {
          val holder = new(RemoteFsdEndpointsEntity) { it: EntityBuilder.Target<RemoteFsdEndpointsEntity> -> it[RemoteFsdEndpointsEntity.addressAttr] = "http://127.0.0.1:1" }
          putProvider(ProviderId(UID.random()), provider, ProcessId(UID.random()), FleetClient(ClientId(UID.random())), holder)
          new(FsService::class) {
            os = Os.Linux
            servingHost = entity(HostEntity.hostIdAttr, hostId) as HostEntity
            caseSensitivity = true
            hostName = "vm"
            roots = emptyList()
            userHome = null
            this.hostId = hostId
          }
        }
      }
      assertEquals(hostId, change { service.filesystem.hostId })
    }
}
