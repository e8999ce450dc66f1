package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.workspace.document.DocumentApi
import fleet.api.workspace.document.DocumentApiRemoteApiDescriptorImpl
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.frontend.ApplicationEntity
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals

class ScratchSaveRoutingTest {
  /** A document api that notes whose save it got. */
  private class NotingDocumentApi(val name: String, val saves: MutableList<String>) : DocumentApi {
    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? = null.also { saves += name }
    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun reload(documentId: DocumentFileId): IOError? = null
    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? = null
    override suspend fun autoSaveAll() {}
  }

  @Test
  fun `a scratch saved as a file of the workspace's host is saved by the workspace's document api`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val saves = mutableListOf<String>()
      val workspaceHost = HostId(UID.random())
      val scope = this
      val document = change {
        new(ApplicationEntity) {
          it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
          it[ApplicationEntity.localServicesHostIdAttr] = HostId(UID.random())
        }
        new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = NotingDocumentApi("frontend", saves) }
        val endpoint = new(TopologyEndpointEntity) {
          it[TopologyEndpointEntity.routeAttr] = UID.random()
          it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          it[TopologyEndpointEntity.runningOnHostIdAttr] = workspaceHost
          it[TopologyEndpointEntity.presentableNameAttr] = "Document Api"
        }
        val providerId = ProviderId(UID.random())
        val provider = new(ServiceProvider2) {
          it[ServiceProvider2.ProviderPresentableNameAttr] = "Document Api"
          it[ServiceProvider2.ProviderIdAttr] = providerId
          it[ServiceProvider2.EndpointAttr] = endpoint
        }
        val fqn = ApiFqn(DocumentApiRemoteApiDescriptorImpl.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId("documents")
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
        }
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(NotingDocumentApi("workspace", saves), DocumentApiRemoteApiDescriptorImpl, scope)
        }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("typed in a scratch")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      saveScratchTo(document, FileAddress(workspaceHost, ProtocolPath.of("/ws/new.txt", Os.Linux)), OpenMode.New)
      assertEquals(listOf("workspace"), saves)
    }
}
