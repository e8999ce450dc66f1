package fleet.common.document

import andel.undo.UndoGroupAttributes
import andel.undo.asUndoStack
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.UserId
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.UndoApi
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.user.UserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class FileTreeUndoLogReachesFrontendTest {
  @Test
  fun `a file deletion recorded by the workspace is on the frontend's file tree undo stack`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val frontend = Transactor()
    val file = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("ws", "victim.txt")))
    val deletion = UndoApi.FileModificationResult.FileChange(file, ContentChange(directoryBefore = true))
    val key = UndoGroupAttributes.with(UndoGroupAttributes.description, "Delete File")
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        withContext(KernelContextElement(frontend)) {
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val user = workspace.changeBlocking {
              shared {
                new(UserEntity::class) {
                  userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
                  firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
                }
              }
            }
            // as the workspace's undo service opens and then finishes the group of the delete command
            workspace.changeBlocking { user.updateGlobalUndoLog(this, 0L, GlobalUndoGroup(emptyMap(), false, emptyList(), emptyMap())) }
            workspace.changeBlocking {
              user.updateGlobalUndoLog(this, 0L, GlobalUndoGroup(mapOf(FileViewLogDataReference(file) to key, FileTreeViewLogDataReference to key),
                                                                 true, listOf(deletion), mapOf(FileTreeViewLogDataReference to listOf(0))))
            }
            // as the file tree's undo action finds what it undoes
            frontend.dbState.first { asOf(it) { FileTreeUndoLog(user).asUndoStack(false).firstOrNull() } != null }
            val description = asOf(frontend.lastKnownDb) {
              (getGlobalUndoModel(user).resolve(FileTreeUndoLog(user).asUndoStack(false).first().index) as FileTreeUndoGroupView).description
            }
            assertEquals("Delete File", description)
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
