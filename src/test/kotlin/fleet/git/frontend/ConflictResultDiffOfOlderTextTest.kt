package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.insert
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.diff.common.buildThreeSideDiff
import fleet.diff.frontend.createDiffEditorEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.frontendCoreExtensions
import fleet.frontend.document.mutate
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.Conflict
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ConflictResultDiffOfOlderTextTest {
  // The result editor of a merge conflict: its document keeps the base-to-result diff's edit, onto which each typed
  // edit composes. A key typed while the diff of the text before it is computed must not be followed by that diff's
  // write, else the next key fails to compose and is refused (lost keys).
  @Test
  fun `a key typed while the conflict result diff of the text before it is computed still takes the next key`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      // the worker runs on this queue, a step at a time, so the test decides when a run writes its diff
      val queue = ConcurrentLinkedQueue<Runnable>()
      fun step() = repeat(queue.size) { queue.poll().run() }
      val pluginScope = PluginScope(FrontendPlugin, transactor)
      val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/notes.txt", Os.Linux))
      fun newDocument(text: String) = transactor.changeBlocking {
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      val documents = listOf("one MAIN\n", "one\n", "one OTHER\n", "one\n").map(::newDocument)
      val result = documents[3]
      transactor.changeBlocking {
        pluginScope.contribute(this) { frontendCoreExtensions() }
        val shared = SharedRepositoryEntity.new {
          it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
          it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
        }
        val repository = RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456"))
        val conflict = new(ConflictEntity) {
          it[ConflictEntity.addressAttr] = address
          it[ConflictEntity.repositoryAttr] = repository
          it[ConflictEntity.sidesAttr] = Conflict("1", "2", "3")
        }
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        val (left, base, right, resultEditor) = documents.mapIndexed { i, document ->
          val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = false }
          createDiffEditorEntity(conflict, "side-$i", editor)
        }
        val diff = buildThreeSideDiff(documents[0].text, documents[1].text, documents[2].text)
        new(GitConflictDiffEntity) {
          it[GitConflictDiffEntity.conflictAttr] = conflict
          it[GitConflictDiffEntity.baseDiffAttr] = diff
          it[GitConflictDiffEntity.resultDiffAttr] = diff
          it[GitConflictDiffEntity.fragmentsMetaAttr] = emptyList()
          it[GitConflictDiffEntity.resolvedFragmentsAttr] = persistentSetOf()
          it[GitConflictDiffEntity.leftEditorAttr] = left
          it[GitConflictDiffEntity.baseEditorAttr] = base
          it[GitConflictDiffEntity.rightEditorAttr] = right
          it[GitConflictDiffEntity.resultEditorAttr] = resultEditor
        }
      }
      fun type(s: String) = transactor.changeBlocking { result.mutate(this) { it.insert(it.text.charCount, s) } }
      val worker = launch(Job() + Executor { queue.add(it) }.asCoroutineDispatcher()) { updateConflictBaseResultDiff() }
      // the worker starts and writes the diff of the result as it was loaded
      repeat(5) { step() }
      type("a")
      // the worker sees "one\na" and starts its run, which has not computed its diff yet when "b" goes in
      repeat(2) { step() }
      type("b")
      step()
      type("c")
      assertEquals("one\nabc", transactor.lastKnownDb.let { asOf(it) { result.text.toString() } })
      worker.cancel()
    }
}
