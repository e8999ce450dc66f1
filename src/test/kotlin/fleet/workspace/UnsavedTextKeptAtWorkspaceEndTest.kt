package fleet.workspace

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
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
import fleet.common.document.UnsavedDocumentEntity
import fleet.common.document.storeAllUnsavedDocuments
import fleet.common.document.withUnsavedDocumentContent
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.impl.RpcInvocationHandlerElement
import fleet.dock.api.DirectoryLocalStorage
import fleet.frontend.ApplicationEntity
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFails

class UnsavedTextKeptAtWorkspaceEndTest {
  /** A document api that notes who was asked to open a file; it opens none. */
  private class NotingDocumentApi(val name: String, val calls: MutableList<String>) : DocumentApi {
    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> =
      RpcResult.Failure(IOError.FileNotFound("not here")).also { calls += name }
    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? = null
    override suspend fun reload(documentId: DocumentFileId): IOError? = null
    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? = null
    override suspend fun autoSaveAll() {}
  }

  @Test
  fun `a file of the workspace is opened by the workspace's document api in the workspace's kernel`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val calls = mutableListOf<String>()
      val workspaceHost = HostId(UID.random())
      // the workspace's kernel, in this process as the workspace of a local folder runs
      val workspaceScope = CoroutineScope(KernelContextElement(Transactor()))
      change {
        new(ApplicationEntity) {
          it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
          it[ApplicationEntity.localServicesHostIdAttr] = HostId(UID.random())
        }
        new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = NotingDocumentApi("frontend", calls) }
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
          it[ImplementationContainer.ImplAttr] =
            Implementation.Instance(NotingDocumentApi("workspace's object in the frontend's kernel", calls), DocumentApiRemoteApiDescriptorImpl, workspaceScope)
        }
      }
      // the frontend's link to the workspace, which serves a call there
      val link = RpcInvocationHandlerElement(InvocationHandlerFactory { _ ->
        { name, _ -> RpcResult.Failure(IOError.FileNotFound("not here")).also { calls += "link to the workspace: $name" } }
      })
      withContext(link) {
        // as Go to File or the file tree opens a file of the workspace
        assertFails { openTextDocument(FileAddress(workspaceHost, ProtocolPath.of("/ws/notes.txt", Os.Linux))) {} }
      }
      assertEquals(listOf("link to the workspace: openTextFile"), calls)
    }

  @Test
  fun `the text of a file left unsaved is kept for its next open when the workspace shuts down`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + DirectoryLocalStorage(Files.createTempDirectory("storage"))) {
      val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/notes.txt", Os.Linux))
      change {
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("original line\n typed unsaved")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        new(DocumentFileEntity::class) {
          this.document = document
          editLogEntity = log
          fileAddress = address
          operationsSinceLastSave = OTStorage.empty.add(Operation.deduceOperation("original line\n", "original line\n typed unsaved"))
          savedLineSeparator = LineEnding.LF
          lineSeparator = LineEnding.LF
          readCharset = DetectedCharset.DEFAULT
          writeCharset = DetectedCharset.DEFAULT
          hashToOverwrite = Blob(ByteArray(0))
          writeCount = 0
        }
      }
      val workspace = launch(start = CoroutineStart.UNDISPATCHED) { withDocumentAutosaver { awaitCancellation() } }
      // the workspace's layers end by cancellation as the ship shuts down (Close Window)
      workspace.cancel(CancellationException("Ship shuts down"))
      workspace.join()
      // as the next open of the file reads it (DocumentApiImplOpenTextFileClosure3)
      val key = entity(UnsavedDocumentEntity.fileAddressAttr, address)?.key
      assertEquals("original line\n typed unsaved", withUnsavedDocumentContent(key) { it })
    }

  @Test
  fun `two files left unsaved with the same text each keep it for their next open`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + DirectoryLocalStorage(Files.createTempDirectory("storage"))) {
      val host = HostId(UID.random())
      val addresses = listOf("/ws/a.txt", "/ws/b.txt").map { FileAddress(host, ProtocolPath.of(it, Os.Linux)) }
      change {
        for (address in addresses) {
          val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
          val document = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.makeText("typed unsaved")
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = log
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          new(DocumentFileEntity::class) {
            this.document = document
            editLogEntity = log
            fileAddress = address
            operationsSinceLastSave = OTStorage.empty.add(Operation.deduceOperation("", "typed unsaved"))
            savedLineSeparator = LineEnding.LF
            lineSeparator = LineEnding.LF
            readCharset = DetectedCharset.DEFAULT
            writeCharset = DetectedCharset.DEFAULT
            hashToOverwrite = Blob(ByteArray(0))
            writeCount = 0
          }
        }
      }
      storeAllUnsavedDocuments()
      // each file's next open reads its own entry, which that read removes
      val restored = addresses.map { address -> withUnsavedDocumentContent(entity(UnsavedDocumentEntity.fileAddressAttr, address)?.key) { it } }
      assertEquals(listOf("typed unsaved", "typed unsaved"), restored)
    }
}
