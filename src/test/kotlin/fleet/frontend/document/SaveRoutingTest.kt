package fleet.frontend.document

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import fleet.api.DetectedCharset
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
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.frontend.ApplicationEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals

class SaveRoutingTest {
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
  fun `a saved file of the workspace's host is saved by the workspace's document api, not the frontend's own`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val saves = mutableListOf<String>()
      val workspaceHost = HostId(UID.random())
      val scope = this
      val command = change {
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
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("notes")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val file = new(DocumentFileEntity::class) {
          this.document = document
          editLogEntity = log
          fileAddress = FileAddress(workspaceHost, ProtocolPath.of("/ws/notes.txt", Os.Linux))
          operationsSinceLastSave = OTStorage.empty
          savedLineSeparator = LineEnding.LF
          lineSeparator = LineEnding.LF
          readCharset = DetectedCharset.DEFAULT
          writeCharset = DetectedCharset.DEFAULT
          hashToOverwrite = Blob(ByteArray(0))
          writeCount = 0
        }
        val queue = new(DocumentSavingQueue) {
          it[DocumentSavingQueue.documentAttr] = document
          it[DocumentSavingQueue.savingCommandsChannelAttr] = Channel(Channel.UNLIMITED)
          it[DocumentSavingQueue.asyncOnSaveCommandsChannelAttr] = Channel(Channel.UNLIMITED)
        }
        SaveDocumentConsumeSavingCommandsClosure2x1(SaveCommand(document, file, OpenMode.Create, false, false), queue)
      }
      // as the saving queue of the document runs a save command
      command(this)
      assertEquals(listOf("workspace"), saves)
    }

  @Test
  fun `every on-save handler runs after a save, also when an earlier one changed the document`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val ran = mutableListOf<String>()
      val command = change {
        listOf("reformat", "optimize imports").forEach { name ->
          new(AsyncOnSaveActionEntity) {
            it[AsyncOnSaveActionEntity.identifierAttr] = name
            it[AsyncOnSaveActionEntity.handlerAttr] = object : AsyncOnSaveEventHandler {
              override suspend fun onAfterDocumentSaved(command: OnSaveCommand): Boolean = true.also { ran += name }
            }
          }
        }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("notes")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val file = new(DocumentFileEntity::class) {
          this.document = document
          editLogEntity = log
          fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/notes.txt", Os.Linux))
          operationsSinceLastSave = OTStorage.empty
          savedLineSeparator = LineEnding.LF
          lineSeparator = LineEnding.LF
          readCharset = DetectedCharset.DEFAULT
          writeCharset = DetectedCharset.DEFAULT
          hashToOverwrite = Blob(ByteArray(0))
          writeCount = 0
        }
        val queue = new(DocumentSavingQueue) {
          it[DocumentSavingQueue.documentAttr] = document
          it[DocumentSavingQueue.savingCommandsChannelAttr] = Channel(Channel.UNLIMITED)
          it[DocumentSavingQueue.asyncOnSaveCommandsChannelAttr] = Channel(Channel.UNLIMITED)
        }
        SaveDocumentConsumeAsyncOnSaveCommandsClosure2x1(queue, OnSaveCommand(document, file))
      }
      // as the saving queue of the document runs the on-save command of a save
      command(this)
      assertEquals(setOf("reformat", "optimize imports"), ran.toSet())
    }
}
