package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import fleet.workspace.WorkspacePlugin
import fleet.workspace.undo.UndoApiImpl
import kotlin.coroutines.EmptyCoroutineContext
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.UserId
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.Transactor
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.withTransactor
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class DocumentUndoLogReachesWorkspaceTest {
  @Test
  fun `the workspace's undo logs hold the text typed on the frontend and the undone deletion of a file`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        // as the desktop frontend follows its workspace
        withTransactor(FollowerTransactorMiddleware(serialization, CommonInstructionSet)) {
          val frontend = coroutineContext.transactor
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val user = workspace.changeBlocking {
              shared {
                new(UserEntity::class) {
                  userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
                  firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
                }
              }
            }
            frontend.dbState.first { asOf(it) { entity(user.eid) } != null }
            val editor = frontend.changeBlocking {
              val document = withDefaultPart(SharedPart) {
                val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
                new(DocumentEntity) {
                  it[DocumentEntity.textAttr] = Text.makeText("hello")
                  it[DocumentEntity.writableAttr] = true
                  it[DocumentEntity.editLogAttr] = log
                  it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
                }
              }
              val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
              new(MultiCaretEntity) {
                val caret = Caret(CaretPosition(5L))
                it[MultiCaretEntity.editorAttr] = editor
                it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
                it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
              }
              editor
            }
            // as the editor types a key: the undo group goes to the user's undo log of the shared document
            frontend.changeBlocking { editor.mutateNoCommand(this) { type(" you") } }
            val document = asOf(frontend.lastKnownDb) { editor.document }
            workspace.dbState.first { asOf(it) { entity(document.eid) != null && document.undoLogEntities.isNotEmpty() } }
            // as the workspace's undo service records a file deleted in the file tree, and then Ctrl+Z in the tree
            val undoApi = UndoApiImpl(PluginScope(WorkspacePlugin, EmptyCoroutineContext))
            val file = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("ws", "yy.txt")))
            val content = ContentStorageApi.BlobObjectHandle(UID.random(), Blob(byteArrayOf(1)), DetectedCharset.DEFAULT, 0L)
            for ((change, key) in listOf(
              ContentChange(contentBefore = content) to UndoGroupAttributes.with(UndoGroupAttributes.description, "Delete File"),
              ContentChange(contentAfter = content) to
                undoApi.createUndoGroupKey(false, listOf(UndoGroupReference(FileTreeViewLogDataReference, 0L)), "Delete File").toAttributes(),
            )) {
              val session = workspace.changeBlocking { with(undoApi) { startGlobalCommandSession(user) } }
              session.recordChange(UndoApi.FileModificationResult.FileChange(file, change), key)
              workspace.changeBlocking { with(undoApi) { finishGlobalCommandSession(user, session) } }
            }
            // as the global undo checks every undo log of the user before and after it undoes
            asOf(workspace.lastKnownDb) {
              assertEquals(1L, document.getUndoLog(user).size())
              assertEquals(emptyList(), UndoConsistency.checkAll(user).map { it.description })
            }
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
