package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.api.BackendServiceApi
import fleet.api.BackendServiceApiRemoteApiDescriptorImpl
import fleet.api.BackendStatus
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.ProjectRootsHookService
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.markProjectRoot
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.frontend.layout.createWindow
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class UnavailableBackendGoneTest {
  // Disable Smart Mode while a backend was indexing logged "EntityDoesNotExistException: ServiceEntity2 … does not
  // exist", and the backend stayed unavailable for the worker that closes the "… is not available" dialogs.
  @Test
  fun `a dialog shown while a backend indexes closes when that backend goes away`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    LegacySchemas.typeOf(ProjectRootsHookService::class)
    val indexing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BackendServiceApi::class.java)) { _, method, _ ->
      if (method.name == "subscribeForStatusUpdates") flowOf(BackendStatus.INDEXING) else error("not asked here: ${method.name}")
    } as BackendServiceApi
    val pluginScope = PluginScope(SmartModePlugin, coroutineContext.minusKey(Job))
    val provider = change {
      createWindow()
      shared {
        val hostId = HostId(UID.random())
        val endpoint = new(TopologyEndpointEntity) {
          it[TopologyEndpointEntity.routeAttr] = UID.random()
          it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          it[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
          it[TopologyEndpointEntity.presentableNameAttr] = "backend"
        }
        val providerId = ProviderId(UID.random())
        val provider = new(ServiceProvider2) {
          it[ServiceProvider2.ProviderPresentableNameAttr] = "backend"
          it[ServiceProvider2.ProviderIdAttr] = providerId
          it[ServiceProvider2.EndpointAttr] = endpoint
        }
        val fqn = ApiFqn(BackendServiceApiRemoteApiDescriptorImpl.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId("backend")
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
        }
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(indexing, BackendServiceApiRemoteApiDescriptorImpl, pluginScope)
        }
        val legacyProvider = new(ServiceProviderEntity::class) {
          presentableName = "backend"; route = UID.random(); processId = UID.random(); sourceOfTruth = endpoint
          host = new(HostEntity) { it[HostEntity.hostIdAttr] = hostId }
        }
        val hook = new(ProjectRootsHookService::class) { api = "fleet.api.ProjectRootsHookApi"; this.provider = legacyProvider }
        val root = markProjectRoot(null, FileAddress(hostId, ProtocolPath.of("/ws", Os.Linux)), "backend", ConfiguratorId("backend"))
        new(SharedProjectRootStatusEntity::class) { this.root = root; projectRootService = hook; status = ProjectRootStatus.Ready }
        provider
      }
    }
    val worker = launch { SmartModePluginLoadClosure14(pluginScope)(this) }
    delay(300)
    change { showSmartModeActionUnavailableDialog("Rename is not available", false) }
    delay(300)
    change { shared { delete(provider) } } // as Disable Smart Mode ends the backend
    delay(1000)
    val shown = change { byEntityType(SmartModeActionUnavailableDialog::class).map { it.message } }
    worker.cancel()
    assertEquals(emptyList(), shown)
  }
}
