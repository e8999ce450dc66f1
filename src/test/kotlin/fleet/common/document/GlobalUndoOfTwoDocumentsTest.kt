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
import elnovia.model.components.editor.abstractUndo
import fleet.api.HostId
import fleet.api.UserId
import fleet.api.codeinsight.GlobalDiff
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.UndoApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.VersionedOperation
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import java.nio.file.Files
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GlobalUndoOfTwoDocumentsTest {
  // A rename that changed main.c and util.h was undone (Ctrl+Z in main.c) in main.c only: the workspace's global undo
  // failed on the other document's undo log, and the redo after it on the order of main.c's own.
  @Test
  fun `Ctrl+Z and Ctrl+Shift+Z in one document undo and redo the global change in both`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      withTimeout(20_000) {
        val undoApi = UndoApiImpl(PluginScope(WorkspacePlugin, EmptyCoroutineContext))
        val scope = this
        val (editor, other) = change {
          services(ContentStorageApiRemoteApiDescriptorImpl to ContentStorageApiImpl(Files.createTempDirectory("undo"), UID.random()),
                   UndoApiRemoteApiDescriptorImpl to undoApi, scope = scope)
          val user = new(UserEntity::class) {
            userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
            firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
          }
          val main = document("int s = scale(r);")
          val editor = new(EditorEntity::class) { this.document = main; this.user = user; visible = true; focused = true }
          new(MultiCaretEntity) {
            val caret = Caret(CaretPosition(8L))
            it[MultiCaretEntity.editorAttr] = editor
            it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
            it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
          }
          editor to document("int scale(int x);")
        }
        val (main, user) = change { editor.document to editor.user }
        val texts = suspend { change { listOf(main.text.toString(), other.text.toString()) } }
        // as a rename applies its diff through the undo service
        val rename = GlobalDiff(emptyMap(), emptyMap(), emptyMap(), emptyMap(), mapOf(
          main.uid to VersionedOperation(0, Operation.replaceAt(8, "scale", "scale2", 17)),
          other.uid to VersionedOperation(0, Operation.replaceAt(4, "scale", "scale2", 17))))
        undoApi.applyDiff(deprecatedUid(user), rename, UndoGroupAttributes.empty().with(UndoGroupAttributes.description, "Rename"))
          .collect {}
        assertEquals(listOf("int s = scale2(r);", "int scale2(int x);"), texts())
        // as the editor's Ctrl+Z and Ctrl+Shift+Z do: the document's group reverted in the editor, the rest by the workspace
        for ((isRedo, expected) in listOf(false to "scale", true to "scale2")) {
          var reverted: Pair<andel.undo.UndoInfo, andel.undo.UndoGroupReference?>? = null
          change {
            editor.mutateNoCommand(this) {
              val info = (if (isRedo) redoInfo(document, undoLog) else undoInfo(document, undoLog))!!
              reverted = info to abstractUndo(this, info)!!.undoGroupPosition
            }
          }
          val (info, created) = reverted!!
          completeGlobalUndo(user, info.groupsToUndo, created, info.description, info.isRedo)
          assertEquals(listOf("int s = $expected(r);", "int $expected(int x);"), texts())
        }
      }
    }

  private fun ChangeScope.document(text: String): DocumentEntity = new(DocumentEntity) {
    it[DocumentEntity.textAttr] = Text.makeText(text)
    it[DocumentEntity.writableAttr] = true
    it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
  }
}

/** Registers [impls] as the services of one provider on a workspace endpoint, implemented in this process. */
@Suppress("UNCHECKED_CAST")
internal fun ChangeScope.services(vararg impls: Pair<RemoteApiDescriptor<*>, RemoteApi<*>>, scope: CoroutineScope) {
  val endpoint = new(TopologyEndpointEntity) {
    it[TopologyEndpointEntity.routeAttr] = UID.random()
    it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
    it[TopologyEndpointEntity.runningOnHostIdAttr] = HostId(UID.random())
    it[TopologyEndpointEntity.presentableNameAttr] = "Workspace"
  }
  val providerId = ProviderId(UID.random())
  val provider = new(ServiceProvider2) {
    it[ServiceProvider2.ProviderPresentableNameAttr] = "Workspace"
    it[ServiceProvider2.ProviderIdAttr] = providerId
    it[ServiceProvider2.EndpointAttr] = endpoint
  }
  for ((descriptor, impl) in impls) {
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
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor as RemoteApiDescriptor<RemoteApi<*>>, scope)
    }
  }
}
