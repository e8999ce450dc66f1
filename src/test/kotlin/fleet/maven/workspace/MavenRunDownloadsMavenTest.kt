package fleet.maven.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.DownloadApi
import fleet.api.DownloadApiRemoteApiDescriptorImpl
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.LocalDownloadApi
import fleet.api.LocalFsApi
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Host
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class MavenRunDownloadsMavenTest {
  // A maven configuration run where no Maven toolchain is bound gets the download of the Maven distribution as its first
  // step, into the place the host's download service keeps that url; a host that has not downloaded it yet must still
  // name that place, or the run ends before it starts with nothing in its tab.
  @Test
  fun `a maven run on a host without Maven downloads it first`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val hostId = HostId(UID.random())
    val ws = Files.createTempDirectory("ws")
    val scope = this
    change {
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
        it[TopologyEndpointEntity.presentableNameAttr] = "Fsd"
      }
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Fsd"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = endpoint
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope)
      service(provider, providerId, DownloadApiRemoteApiDescriptorImpl, LocalDownloadApi(Files.createTempDirectory("caches")) as DownloadApi, scope)
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { entry -> entry[ContractIndexEntry.contractAttr] = Host }
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Host(provider)
      }
    }
    val run = RunTask("maven", TaskType, FileAddress(hostId, ProtocolPath.fromNioPath(ws)), JsonObject(emptyMap()))
    val task = BuildMavenDependenciesPreprocessor(0).preprocess(run)
    assertEquals(listOf(DownloadRunTask.TYPE), task.dependencies.map { it.type })
    coroutineContext.cancelChildren()
  }

  private val TaskType = fleet.maven.protocol.MavenTask.TYPE

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope) {
    val fqn = ApiFqn(descriptor.apiFqn)
    val service = new(ServiceEntity2) {
      it[ServiceEntity2.ProviderAttr] = provider
      it[ServiceEntity2.InstanceIdAttr] = InstanceId(descriptor.apiFqn)
      it[ServiceEntity2.ApiFqnAttr] = fqn
      it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
      it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
    }
    new(ImplementationContainer) {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor, scope)
    }
  }
}
