package fleet.ai.frontend.auth.enterprise

import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.frontend.ApplicationEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class TbaAuthProviderEntityTest {
  // A Toolbox App that cannot be started made the token fetch throw out of the refresh loop, which ended the
  // updater for good instead of storing a failure and retrying later.
  @Test
  fun `a toolbox app that fails to start gives a failure and the updater keeps running`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      localHost()
      val token = MutableStateFlow<TbaTokenResult?>(null)
      val tba = change {
        // The settings name a Toolbox App that is not there.
        new(TbeSettingsProviderEntity) {
          it[TbeSettingsProviderEntity.Settings] = MutableStateFlow<TbeSettings?>(TbeSettings(toolboxAppPath = "/no/such/toolbox"))
        }
        new(TbaAuthProviderEntity) { it[TbaAuthProviderEntity.Token] = token }
      }
      val updater = async { tba.runUpdater() }
      assertIs<TbaTokenResult.Failure>(withTimeout(10000) { token.first { it != null } })
      assertTrue(updater.isActive, "the updater still runs, to retry later")
      updater.cancel()
    }

  // The same for the refresh loop of the collector form.
  @Test
  fun `the token collector turns a toolbox app that fails to start into a failure`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      localHost()
      val token = MutableStateFlow<TbaTokenResult?>(null)
      val loop = async { TokenStateCollector<String?>(token).emit("/no/such/toolbox") }
      assertIs<TbaTokenResult.Failure>(withTimeout(10000) { token.first { it != null } })
      assertTrue(loop.isActive, "the loop still runs, to retry later")
      loop.cancel()
    }

  // The application's local host, whose processes are started in this process.
  private suspend fun CoroutineScope.localHost() {
    val hostId = HostId(UID.random())
    val scope = this
    change {
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "local"
        it[ServiceProvider2.ProviderIdAttr] = ProviderId(UID.random())
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
          e[TopologyEndpointEntity.presentableNameAttr] = "local"
        }
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      val fqn = ApiFqn(ExecApiRemoteApiDescriptorImpl.apiFqn)
      val service = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId(UID.random().toString())
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = provider.providerId to fqn
      }
      @Suppress("UNCHECKED_CAST")
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = service
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(LocalExecApi() as ExecApi as RemoteApi<Any>,
          ExecApiRemoteApiDescriptorImpl as RemoteApiDescriptor<RemoteApi<Any>>, scope)
      }
      for ((contract, instance) in listOf(Host to Host(provider), Filesystem to Filesystem(provider))) {
        new(ContractMatch) {
          it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { e -> e[ContractIndexEntry.contractAttr] = contract }
          it[ContractMatch.providerAttr] = provider
          it[ContractMatch.instanceAttr] = instance
        }
      }
      new(ApplicationEntity) {
        it[ApplicationEntity.hostIdAttr] = hostId
        it[ApplicationEntity.localServicesHostIdAttr] = hostId
      }
    }
  }
}
