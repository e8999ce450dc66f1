package fleet.workspace.settings

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.LocalWatchApi
import fleet.api.ProtocolPath
import fleet.api.WatchApi
import fleet.api.WatchApiRemoteApiDescriptorImpl
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.workspace.document.DocumentApi
import fleet.api.workspace.document.DocumentApiRemoteApiDescriptorImpl
import fleet.common.DocumentService
import fleet.common.settings.publishSettingsLocation
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Fsdaemon
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import fleet.workspace.WorkspacePlugin
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class HostSettingsDocumentTest {
  // A docker executable picked in the Docker view is written to the user's settings file, which the host's settings
  // follow only through the document the workspace opens for that file: it opened it for each fsdaemon provider, and
  // the in-process file system is none, so the host kept the settings it read at start until a restart.
  @Test
  fun `the workspace opens the settings file of a host served by a file system`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    val settingsFile = Files.createTempFile("settings", ".json")
    val opened = CompletableDeferred<FileAddress>()
    val documentApi = DocumentApiRemoteApiDescriptorImpl.clientStub { _, args -> opened.complete(args[0] as FileAddress); awaitCancellation() }
    val scope = this
    change {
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
      }
      service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope)
      service(provider, providerId, WatchApiRemoteApiDescriptorImpl, LocalWatchApi(scope) as WatchApi, scope)
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { entry -> entry[ContractIndexEntry.contractAttr] = Filesystem }
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Filesystem(provider).also { fs -> fs.deserializedMeta[servingHostKey] = host }
      }
      // the program indexes both contracts; this provider is a file system only, no fsdaemon
      new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Fsdaemon }
      publishSettingsLocation(host, ProtocolPath.fromNioPath(settingsFile))
      val legacyProvider = new(ServiceProviderEntity::class) {
        processId = UID.random()
        presentableName = "Fs"
        route = endpoint.route
        sourceOfTruth = endpoint
        this.host = new(HostEntity) { it[HostEntity.HostIdAttr] = host }
      }
      val documentService = service(provider, providerId, DocumentApiRemoteApiDescriptorImpl, documentApi, scope)
      new(DocumentService::class) {
        api = DocumentApiRemoteApiDescriptorImpl.apiFqn
        this.provider = legacyProvider
        sourceOfTruth = documentService
      }
      ContributionScopeImpl(this, PluginScope(WorkspacePlugin, coroutineContext)).createWorkspaceConfigFileWatcher()
    }
    assertEquals(FileAddress(host, ProtocolPath.fromNioPath(settingsFile)), withTimeout(20_000) { opened.await() })
    coroutineContext.cancelChildren()
    Files.delete(settingsFile)
  }

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope): ServiceEntity2 {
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
    return service
  }
}
