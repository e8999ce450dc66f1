package fleet.common.topology

import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class TildePathIsUserHomeTest {
  // A bare "~" gave the folder <home>/~ instead of the home folder itself.
  @Test
  fun `a bare tilde is the user home, and a tilde path lies under it`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    val home = ProtocolPath.of("/home/u", Os.Linux)
    val paths = change {
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = host
        it[TopologyEndpointEntity.presentableNameAttr] = "Fs"
      }
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Fs"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = endpoint
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(servingHostKey.valueSerializer, host))
      }
      val fqn = ApiFqn(FsApiRemoteApiDescriptorImpl.apiFqn)
      new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId(fqn.fqn)
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(home.root), home))
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      val fs = Filesystem(provider)
      listOf("~", "~/src").map { fs.parseToFileAddress(it, null).getOrThrow().path }
    }
    assertEquals(listOf(home, home.child("src")), paths)
  }
}
