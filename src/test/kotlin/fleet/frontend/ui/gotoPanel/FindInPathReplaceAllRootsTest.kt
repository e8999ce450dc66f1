package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.TextMatch
import fleet.api.TextReplaceAllOpts
import fleet.api.TextReplaceApi
import fleet.api.TextReplaceApiRemoteApiDescriptorImpl
import fleet.api.TextReplaceOpts
import fleet.api.TextReplaceProgress
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.frontend.editor.TextSearchQuery
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals

class FindInPathReplaceAllRootsTest {
  @Test
  fun `replace all with a root folder name in the path replaces in that folder of that root`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val host = HostId(UID.random())
      val asked = mutableListOf<ProtocolPath?>()
      val api: TextReplaceApi = object : TextReplaceApi {
        override suspend fun replace(pattern: String, replacement: String, marks: List<TextMatch>, opts: TextReplaceOpts): Flow<TextReplaceProgress> =
          emptyFlow()
        override suspend fun replaceAll(root: ProtocolPath, pattern: String, replacement: String, opts: TextReplaceAllOpts): Flow<TextReplaceProgress> {
          asked += opts.pathToPrefix
          return flowOf(TextReplaceProgress.Progressed(1))
        }
      }
      val scope = this
      change {
        // two roots, the search and replace service of their host
        for (dir in listOf("/ws/app", "/ws/lib")) {
          new(SharedWorkspaceRootEntity) {
            it[SharedWorkspaceRootEntity.dirAddressAttr] = FileAddress(host, ProtocolPath.of(dir, Os.Linux))
          }
        }
        val providerId = ProviderId(UID.random())
        val provider = new(ServiceProvider2) {
          it[ServiceProvider2.ProviderPresentableNameAttr] = "Workspace"
          it[ServiceProvider2.ProviderIdAttr] = providerId
          it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
            e[TopologyEndpointEntity.routeAttr] = UID.random()
            e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
            e[TopologyEndpointEntity.runningOnHostIdAttr] = host
            e[TopologyEndpointEntity.presentableNameAttr] = "Workspace"
          }
        }
        val fqn = ApiFqn(TextReplaceApiRemoteApiDescriptorImpl.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId(fqn.fqn)
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
        }
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(api, TextReplaceApiRemoteApiDescriptorImpl, scope)
        }
        new(ContractMatch) {
          it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { e -> e[ContractIndexEntry.contractAttr] = SearchAndReplace }
          it[ContractMatch.providerAttr] = provider
          it[ContractMatch.instanceAttr] = SearchAndReplace(provider).also { p -> p.deserializedMeta[servingHostKey] = host }
        }
      }
      // as the search found it: "lib/src" is the folder src of the root lib
      replaceAllEverywhere(TextSearchQuery("foo", path = "lib/src"), "bar").toList()
      assertEquals(listOf<ProtocolPath?>(ProtocolPath.of("/ws/lib/src", Os.Linux)), asked)
    }
}
