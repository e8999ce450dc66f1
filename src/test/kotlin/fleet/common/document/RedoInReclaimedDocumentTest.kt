package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.operation.Operation
import andel.text.Text
import andel.undo.UndoGroupAttributes
import andel.undo.redoInfo
import andel.undo.undoInfo
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import elnovia.model.components.editor.abstractUndo
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.api.codeinsight.GlobalDiff
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.DocumentApi
import fleet.api.workspace.document.DocumentApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.UndoApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.VersionedOperation
import fleet.common.DocumentService
import fleet.common.FsService
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.user.UserEntity
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.undo.completeGlobalUndo
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.ClientId
import fleet.rpc.core.InstanceId
import fleet.util.UID
import fleet.workspace.WorkspacePlugin
import fleet.workspace.undo.ContentStorageApiImpl
import fleet.workspace.undo.UndoApiImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import java.nio.file.Files
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class RedoInReclaimedDocumentTest {
  // A rename from main.c also changed other.c, which no editor had open: its edit went into the document that the
  // language client had opened to read the file. Ctrl+Z in main.c put scale back there too, and the document, then
  // unchanged and held by nothing, was reclaimed; the Ctrl+Shift+Z after it failed ("could not find document … as either
  // exising or deleted") and other.c kept scale.
  @Test
  fun `Ctrl+Shift+Z redoes a global change in the file whose document was reclaimed after the Ctrl+Z`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val ws = Files.createTempDirectory("ws").toRealPath()
      val otherFile = ws.resolve("other.c").also { Files.writeString(it, "return scale(v) + 1;\n") }
      val other = FileAddress(HostId(UID.random()), ProtocolPath.of(otherFile.toString(), Os.Linux))
      val scope = CoroutineScope(coroutineContext + Job())
      val undoApi = UndoApiImpl(PluginScope(WorkspacePlugin, EmptyCoroutineContext))
      val editor = change {
        workspaceServices(other.hostId, undoApi, scope)
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        val editor = new(EditorEntity::class) { document = mainDocument("int s = scale(r);"); this.user = user; visible = true; focused = true }
        new(MultiCaretEntity) {
          val caret = Caret(CaretPosition(8L))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
          it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
        }
        editor
      }
      val (main, user) = change { editor.document to editor.user }
      withTimeout(30_000) {
        launch(scope.coroutineContext) { documentsReclaiming() }
        // as the language client reads other.c for the rename's edits, and the rename applies its diff
        openTextDocument(DocumentService.workspaceDocumentService(), other) { }
        val rename = GlobalDiff(emptyMap(), emptyMap(), emptyMap(),
                                mapOf(other to Operation.replaceAt(7, "scale", "scale2", 21)),
                                mapOf(main.uid to VersionedOperation(0, Operation.replaceAt(8, "scale", "scale2", 17))))
        undoApi.applyDiff(deprecatedUid(user), rename, UndoGroupAttributes.empty().with(UndoGroupAttributes.description, "Rename"))
          .collect {}
        val otherText = suspend { change { entity(DocumentFileEntity.fileAddressAttr, other)?.document?.text?.toString() } }
        assertEquals("return scale2(v) + 1;\n", otherText())
        for (isRedo in listOf(false, true)) {
          // as the editor's Ctrl+Z and Ctrl+Shift+Z in main.c do
          var reverted: Pair<andel.undo.UndoInfo, andel.undo.UndoGroupReference?>? = null
          change {
            editor.mutateNoCommand(this) {
              val info = (if (isRedo) redoInfo(document, undoLog) else undoInfo(document, undoLog))!!
              reverted = info to abstractUndo(this, info)!!.undoGroupPosition
            }
          }
          val (info, created) = reverted!!
          completeGlobalUndo(user, info.groupsToUndo, created, info.description, info.isRedo)
          if (!isRedo) {
            assertEquals("return scale(v) + 1;\n", otherText())
            // other.c's document, unchanged again and held by nothing, is reclaimed
            val document = change { entity(DocumentFileEntity.fileAddressAttr, other)!!.document!! }
            while (change { document.exists() }) delay(100)
          }
        }
        assertEquals("int s = scale2(r);", change { main.text.toString() })
        assertEquals("return scale2(v) + 1;\n", otherText())
      }
      scope.coroutineContext[Job]!!.cancel()
      ws.toFile().deleteRecursively()
    }

  private fun ChangeScope.mainDocument(text: String): DocumentEntity = new(DocumentEntity) {
    it[DocumentEntity.textAttr] = Text.makeText(text)
    it[DocumentEntity.writableAttr] = true
    it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
  }

  /** The workspace's undo and content services, its document api and the host's file system, as the workspace serves them. */
  private fun ChangeScope.workspaceServices(host: HostId, undoApi: UndoApi, scope: CoroutineScope) {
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
    val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = host }
    val legacyProvider = new(ServiceProviderEntity::class) {
      processId = UID.random(); presentableName = "Workspace"; route = endpoint.route; sourceOfTruth = endpoint; this.host = hostEntity
    }
    service(provider, providerId, ContentStorageApiRemoteApiDescriptorImpl, ContentStorageApiImpl(Files.createTempDirectory("content"), UID.random()) as ContentStorageApi, scope)
    service(provider, providerId, UndoApiRemoteApiDescriptorImpl, undoApi, scope)
    val documents = service(provider, providerId, DocumentApiRemoteApiDescriptorImpl, DocumentApiImpl(0) as DocumentApi, scope)
    new(DocumentService::class) { api = DocumentApiRemoteApiDescriptorImpl.apiFqn; this.provider = legacyProvider; sourceOfTruth = documents }
    val fs = service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope)
    val index = new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
    new(ContractMatch) {
      it[ContractMatch.IndexEntryAttr] = index
      it[ContractMatch.ProviderAttr] = provider
      it[ContractMatch.InstanceAttr] = Filesystem(provider)
    }
    new(FsService::class) {
      api = FsApiRemoteApiDescriptorImpl.apiFqn; this.provider = legacyProvider; sourceOfTruth = fs; os = Os.Linux
      servingHost = hostEntity; caseSensitivity = true; hostName = "host"; roots = emptyList(); userHome = null; hostId = host
    }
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
