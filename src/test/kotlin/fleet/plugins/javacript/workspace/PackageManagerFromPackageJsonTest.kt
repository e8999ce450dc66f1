package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.Os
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
import fleet.javascript.protocol.NpmTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.protocol.run.RunTask
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

class PackageManagerFromPackageJsonTest {
  // An npm configuration of a project whose package.json names yarn as its packageManager ran npm: the pattern
  // was matched against the whole file, whose lines it cannot cross.
  @Test
  fun `a package json naming yarn on one of its lines runs yarn`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    val hostId = HostId(UID.random())
    val ws = Files.createTempDirectory("ws")
    Files.writeString(ws.resolve("package.json"), "{\n  \"name\": \"nd\",\n  \"packageManager\": \"yarn@1.22.22\"\n}\n")
    change {
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Fsd"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
          e[TopologyEndpointEntity.presentableNameAttr] = "Fsd"
        }
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      val fqn = ApiFqn(FsApiRemoteApiDescriptorImpl.apiFqn)
      val service = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId(FsApiRemoteApiDescriptorImpl.apiFqn)
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(ProtocolPath.of("/", Os.Linux).root))) as JsonObject
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = service
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(LocalFsApi() as FsApi, FsApiRemoteApiDescriptorImpl, scope)
      }
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { entry -> entry[ContractIndexEntry.contractAttr] = Filesystem }
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Filesystem(provider)
      }
    }
    val task = RunTask("npm start", NpmTask.TYPE, FileAddress(hostId, ProtocolPath.fromNioPath(ws)),
                       Json.encodeToJsonElement(NpmTask("run", "start")))
    assertEquals("yarn", guessPackageManager("package.json", task))
    scope.coroutineContext[Job]!!.cancel()
  }
}
