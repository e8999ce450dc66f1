package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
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
import fleet.common.document.documentFileEntity
import fleet.common.document.documentFileId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.frontend.ApplicationEntity
import fleet.frontend.document.DocumentSavingQueue
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.notifications.ErrorsCategory
import fleet.frontend.notifications.NotificationCategoryEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class FileSavedAsAnotherFileTest {
  /** The workspace's document api: notes the file entities it is asked to save, and answers each with [answer]. */
  private class NotingDocumentApi(val saved: MutableList<DocumentFileId>, val answer: IOError? = null) : DocumentApi {
    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? = answer.also { saved += documentId }
    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun reload(documentId: DocumentFileId): IOError? = null
    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? = null
    override suspend fun autoSaveAll() {}
  }

  private val host = HostId(UID.random())
  private val notes = FileAddress(host, ProtocolPath.of("/ws/notes.txt", Os.Linux))
  private val copy = FileAddress(host, ProtocolPath.of("/ws/copy.txt", Os.Linux))

  @Test
  fun `a file's document saved as another file is saved there and bound to it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val saved = mutableListOf<DocumentFileId>()
      val document = change { workspace(NotingDocumentApi(saved), this@runBlocking); notesDocument() }
      // Save As…, copy.txt typed in the dialog, Save: what the dialog's save does
      val chosen = CompletableDeferred<FileAddress>()
      val command = saveAsDocumentSaved(document, chosen, copy, null)
      assertEquals(ConfirmDialogCommand.CLOSE, command)
      assertEquals(copy, chosen.await())
      val file = document.documentFileEntity
      assertEquals(copy, file?.fileAddress)
      assertEquals(listOf(file?.documentFileId()), saved)
    }

  @Test
  fun `a file's document saved as its own file is saved there as Save does`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val document = change { workspace(NotingDocumentApi(mutableListOf()), this@runBlocking); notesDocument() }
      val file = document.documentFileEntity
      change { file!!.operationsSinceLastSave = OTStorage.empty.add(Operation.insertAt(25L, "\nmore", 25L)) }
      // Save As…, notes.txt left in the dialog, Save
      val chosen = CompletableDeferred<FileAddress>()
      assertEquals(ConfirmDialogCommand.CLOSE, saveAsDocumentSaved(document, chosen, notes, null))
      assertEquals(notes, chosen.await())
      assertEquals(file, document.documentFileEntity)
      val queued = DocumentSavingQueue.documentAttr.entity(document)?.savingCommandsChannel?.tryReceive()?.getOrNull()
      assertEquals(file, queued?.documentFile)
    }

  @Test
  fun `a file's document not saved as another file keeps its own file`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val saved = mutableListOf<DocumentFileId>()
      val document = change {
        workspace(NotingDocumentApi(saved, IOError.PermissionDenied("copy.txt")), this@runBlocking)
        // where the dialog's error goes
        new(NotificationCategoryEntity) {
          it[NotificationCategoryEntity.IdAttr] = ErrorsCategory.id
          it[NotificationCategoryEntity.IsTopLevelAttr] = true
          it[NotificationCategoryEntity.CategoryAttr] = ErrorsCategory
        }
        notesDocument()
      }
      val unsaved = OTStorage.empty.add(Operation.insertAt(25L, "\nmore", 25L))
      val hash = document.documentFileEntity!!.hashToOverwrite
      change { document.documentFileEntity!!.operationsSinceLastSave = unsaved }
      // Save As…, copy.txt, Save: the workspace cannot write it, and the dialog stays
      val chosen = CompletableDeferred<FileAddress>()
      assertEquals(ConfirmDialogCommand.KEEP_OPEN, saveAsDocumentSaved(document, chosen, copy, null))
      assertFalse(chosen.isCompleted)
      assertEquals(1, saved.size)
      val file = document.documentFileEntity
      assertEquals(notes, file?.fileAddress)
      assertEquals(unsaved, file?.operationsSinceLastSave)
      assertEquals(hash, file?.hashToOverwrite)
    }

  /** The application, its document api holder and the workspace's document api at [host]. */
  private fun ChangeScope.workspace(api: DocumentApi, scope: CoroutineScope) {
    new(ApplicationEntity) {
      it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
      it[ApplicationEntity.localServicesHostIdAttr] = HostId(UID.random())
    }
    new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = NotingDocumentApi(mutableListOf()) }
    val endpoint = new(TopologyEndpointEntity) {
      it[TopologyEndpointEntity.routeAttr] = UID.random()
      it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
      it[TopologyEndpointEntity.runningOnHostIdAttr] = host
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
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(api, DocumentApiRemoteApiDescriptorImpl, scope)
    }
    // no file system serves the host: nothing is on disk
    new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
  }

  /** The document of notes.txt, opened from the file tree. */
  private fun ChangeScope.notesDocument(): DocumentEntity {
    val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
    val document = new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.makeText("original line\nedited line")
      it[DocumentEntity.writableAttr] = true
      it[DocumentEntity.editLogAttr] = log
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
    new(DocumentFileEntity::class) {
      this.document = document
      editLogEntity = log
      fileAddress = notes
      operationsSinceLastSave = OTStorage.empty
      savedLineSeparator = LineEnding.LF
      lineSeparator = LineEnding.LF
      readCharset = DetectedCharset.DEFAULT
      writeCharset = DetectedCharset.DEFAULT
      hashToOverwrite = Blob(byteArrayOf(1, 2, 3))
      writeCount = 0
    }
    return document
  }
}
