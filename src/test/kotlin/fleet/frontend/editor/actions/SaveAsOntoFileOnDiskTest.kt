package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import andel.text.LineEnding
import com.jetbrains.rhizomedb.delete
import fleet.api.DetectedCharset
import fleet.api.fileHash
import fleet.common.document.OTStorage
import fleet.frontend.layout.ConfirmDialogCommand
import kotlinx.coroutines.CompletableDeferred
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.LocalFsApi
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
import fleet.common.document.documentFileEntity
import fleet.common.document.documentFileId
import fleet.common.document.save
import fleet.common.document.worker
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.frontend.ApplicationEntity
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import com.jetbrains.rhizomedb.entities
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import fleet.common.document.load
import fleet.frontend.layout.AlertDialogEntity
import fleet.frontend.layout.createWindow
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.async
import kotlinx.coroutines.SupervisorJob
import fleet.frontend.FrontendPlugin
import fleet.kernel.plugins.loadPlugins
import fleet.common.createFusApiEntity
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi
import fleet.reporting.fus.api.NoopFusEventLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class SaveAsOntoFileOnDiskTest {
  /** The workspace's document api: the worker of the file entity takes the save request. */
  private class WorkspaceDocumentApi(val loadFirst: Boolean = false) : DocumentApi {
    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? {
      val file = byEntityType(DocumentFileEntity::class).single { it.documentFileId() == documentId }
      // the first load of a new file entity's worker, which in the program may come before the save
      if (loadFirst) file.worker(file.document!!).load()
      return file.worker(file.document!!).save(mode, ignoreConflicts)
    }
    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun reload(documentId: DocumentFileId): IOError? = null
    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? = null
    override suspend fun autoSaveAll() {}
  }

  @Test
  fun `a scratch saved as a file on disk is written there once Replace is chosen`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val ws = Files.createTempDirectory("ws")
      val existing = ws.resolve("exists.txt").also { Files.writeString(it, "disk text\n") }
      val host = HostId(UID.random())
      val address = FileAddress(host, ProtocolPath.of(existing.toString(), Os.Linux))
      val document = change { workspace(host, this@runBlocking); scratch("typed in a scratch") }
      // Save As…, exists.txt typed in the dialog, Save: the workspace answers that the file exists
      assertIs<IOError.FileAlreadyExists>(saveScratchDocument(document, address, OpenMode.New))
      // Replace: saved again over it
      assertEquals(null, saveScratchDocument(document, address, OpenMode.Create))
      assertEquals("typed in a scratch", Files.readString(existing))
      assertEquals(address, document.documentFileEntity?.fileAddress)
      ws.toFile().deleteRecursively()
    }

  @Test
  fun `a scratch saved as a file whose document was closed is saved there`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val ws = Files.createTempDirectory("ws")
      val host = HostId(UID.random())
      val address = FileAddress(host, ProtocolPath.of(ws.resolve("closed.txt").toString(), Os.Linux))
      val document = change {
        workspace(host, this@runBlocking)
        // closed.txt was opened and closed: its document was reclaimed, its file entity stays
        delete(opened(address, "closed\n"))
        scratch("typed in a scratch")
      }
      // Save As…, closed.txt typed in the dialog, Save
      assertEquals(ConfirmDialogCommand.CLOSE, saveAsDocumentSaved(document, CompletableDeferred(), address, null))
      assertEquals("typed in a scratch", Files.readString(ws.resolve("closed.txt")))
      assertEquals(address, document.documentFileEntity?.fileAddress)
      ws.toFile().deleteRecursively()
    }

  @Test
  fun `a scratch saved over a file open in another tab writes its own text there`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val ws = Files.createTempDirectory("ws")
      val existing = ws.resolve("exists.txt").also { Files.writeString(it, "disk text\n") }
      val host = HostId(UID.random())
      val address = FileAddress(host, ProtocolPath.of(existing.toString(), Os.Linux))
      val (document, open) = change { workspace(host, this@runBlocking); scratch("typed in a scratch") to opened(address, "disk text\n") }
      // the workspace's document workers of the open file
      open.documentFileEntity!!.worker(open)
      // Save As…, exists.txt, Save: it is open, so it exists; Replace: saved again over it
      assertIs<IOError.FileAlreadyExists>(saveScratchDocument(document, address, OpenMode.New))
      assertEquals(null, saveScratchDocument(document, address, OpenMode.Create))
      assertEquals("typed in a scratch", Files.readString(existing))
      assertEquals(address, document.documentFileEntity?.fileAddress)
      ws.toFile().deleteRecursively()
    }

  @Test
  fun `a scratch saved over a file on disk writes its own text there though the file is loaded first`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val ws = Files.createTempDirectory("ws")
      val existing = ws.resolve("exists.txt").also { Files.writeString(it, "disk text\n") }
      val host = HostId(UID.random())
      val address = FileAddress(host, ProtocolPath.of(existing.toString(), Os.Linux))
      // the question is a dialog of the frontend plugin, which reports saved scratches
      val plugins = SupervisorJob()
      loadPlugins(CoroutineScope(coroutineContext + plugins), listOf(FrontendPlugin()))
      val document = change {
        workspace(host, this@runBlocking, WorkspaceDocumentApi(loadFirst = true))
        createFusApiEntity(object : FusApi { override val eventLogger = NoopFusEventLogger }, FusApiKind.Main, null)
        createWindow()
        scratch("typed in a scratch")
      }
      // Save As…, exists.txt typed in the dialog, Save; Replace
      val saved = async { saveAsDocumentSaved(document, CompletableDeferred(), address, null) }
      waitForNotNull { entities(AlertDialogEntity::class).singleOrNull() }.deferred.complete(AlertDialogResult(AlertDialogActionType.Confirm))
      assertEquals(ConfirmDialogCommand.CLOSE, saved.await())
      assertEquals("typed in a scratch", Files.readString(existing))
      assertEquals("typed in a scratch", document.text.charSequence().toString())
      plugins.cancel()
      ws.toFile().deleteRecursively()
    }

  /** The document of the file at [address] holding [text], as the workspace opens it. */
  private fun ChangeScope.opened(address: FileAddress, text: String): DocumentEntity {
    val document = scratch(text)
    new(DocumentFileEntity::class) {
      this.document = document
      editLogEntity = document.editLogEntity
      fileAddress = address
      operationsSinceLastSave = OTStorage.empty
      savedLineSeparator = LineEnding.LF
      lineSeparator = LineEnding.LF
      readCharset = DetectedCharset.DEFAULT
      lastReadCharset = DetectedCharset.DEFAULT
      writeCharset = DetectedCharset.DEFAULT
      hashToOverwrite = text.toByteArray().fileHash()
      writeCount = 0
    }
    return document
  }

  private fun ChangeScope.scratch(text: String): DocumentEntity {
    val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
    return new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.makeText(text)
      it[DocumentEntity.writableAttr] = true
      it[DocumentEntity.editLogAttr] = log
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
  }

  /** The application and, at [host], the workspace's document api and the host's file system. */
  private fun ChangeScope.workspace(host: HostId, scope: CoroutineScope, api: DocumentApi = WorkspaceDocumentApi()) {
    new(ApplicationEntity) {
      it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
      it[ApplicationEntity.localServicesHostIdAttr] = HostId(UID.random())
    }
    new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = api }
    val endpoint = new(TopologyEndpointEntity) {
      it[TopologyEndpointEntity.routeAttr] = UID.random()
      it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
      it[TopologyEndpointEntity.runningOnHostIdAttr] = host
      it[TopologyEndpointEntity.presentableNameAttr] = "Workspace"
    }
    val providerId = ProviderId(UID.random())
    val provider = new(ServiceProvider2) {
      it[ServiceProvider2.ProviderPresentableNameAttr] = "Workspace"
      it[ServiceProvider2.ProviderIdAttr] = providerId
      it[ServiceProvider2.EndpointAttr] = endpoint
    }
    service(provider, providerId, DocumentApiRemoteApiDescriptorImpl, api, scope, JsonObject(emptyMap()))
    val info = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(ProtocolPath.of("/", Os.Linux).root))) as JsonObject
    service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope, info)
    val entry = new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
    new(ContractMatch) {
      it[ContractMatch.indexEntryAttr] = entry
      it[ContractMatch.providerAttr] = provider
      it[ContractMatch.instanceAttr] = Filesystem(provider).also { fs -> fs.deserializedMeta[servingHostKey] = host }
    }
  }

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope, meta: JsonObject) {
    val fqn = ApiFqn(descriptor.apiFqn)
    val service = new(ServiceEntity2) {
      it[ServiceEntity2.ProviderAttr] = provider
      it[ServiceEntity2.InstanceIdAttr] = InstanceId(descriptor.apiFqn)
      it[ServiceEntity2.ApiFqnAttr] = fqn
      it[ServiceEntity2.MetaJsonAttr] = meta
      it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
    }
    new(ImplementationContainer) {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor, scope)
    }
  }
}
