package fleet.common.settings

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class NewSettingsFileIsAnEmptyObjectTest {
  // Edit Settings JSON File… from a fresh home opened an empty settings.json: the schema checker wants a top-level value
  // ("No first child in ast"), its job for the document died, and the file got no schema marks.
  @Test
  fun `a settings file made where none was holds an empty object`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    val dir = Files.createTempDirectory("settings")
    val scope = this
    change {
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Fs"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = host
          e[TopologyEndpointEntity.presentableNameAttr] = "Fs"
        }
      }
      val fqn = ApiFqn(FsApiRemoteApiDescriptorImpl.apiFqn)
      val service = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId(FsApiRemoteApiDescriptorImpl.apiFqn)
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = service
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(LocalFsApi() as FsApi, FsApiRemoteApiDescriptorImpl, scope)
      }
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { entry -> entry[ContractIndexEntry.contractAttr] = Filesystem }
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Filesystem(provider).also { fs -> fs.deserializedMeta[servingHostKey] = host }
      }
    }
    val file = dir.resolve("Fleet").resolve("settings.json")
    getOrCreateSettingsFile(FileAddress(host, ProtocolPath.fromNioPath(file)))
    assertEquals("{}", Files.readString(file))
    dir.toFile().deleteRecursively()
  }
}
