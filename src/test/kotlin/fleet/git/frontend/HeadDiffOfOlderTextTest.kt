package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.insert
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.frontendCoreExtensions
import fleet.frontend.document.mutate
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import java.util.concurrent.Executor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class HeadDiffOfOlderTextTest {
  // A git-tracked file: its document keeps the head diff's edit, onto which each typed edit composes. Typing goes on
  // while the diff of the text before a key is computed; that diff's write must not take the place of the edit that
  // already leads to the newer text, else the next key fails to compose and is refused (lost keys).
  @Test
  fun `a key typed while the head diff of the text before it is computed still takes the next key`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      // the diff worker's conflict search runs on this queue, so the test decides when each run's diff is written
      val queue = Channel<Runnable>(Channel.UNLIMITED)
      val pluginScope = PluginScope(FrontendPlugin, transactor + Executor { queue.trySend(it) }.asCoroutineDispatcher())
      val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/notes.txt", Os.Linux))
      fun newDocument(text: String) = transactor.changeBlocking {
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      val document = newDocument("one\n")
      val head = newDocument("one\n")
      transactor.changeBlocking {
        pluginScope.contribute(this) { frontendCoreExtensions() }
        val shared = SharedRepositoryEntity.new {
          it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
          it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
        }
        val oid = Oid("0123456789abcdef0123456789abcdef01234567")
        val repository = RepositoryEntity(shared, GitRef.Commit(oid, "0123456"))
        new(VcsContentEntity) {
          it[VcsContentEntity.DocumentAttr] = document
          it[VcsContentEntity.VcsDocumentAttr] = head
          it[VcsContentEntity.RepositoryAttr] = repository
          it[VcsContentEntity.RevisionAttr] = oid
        }
      }
      fun type(s: String) = transactor.changeBlocking { document.mutate(this) { it.insert(it.text.charCount, s) } }
      val worker = launch { updateGitDocumentVsHeadDiff(pluginScope) }
      withTimeout(10_000) {
        queue.receive().run()
        transactor.dbState.first { asOf(it) { lookupDocumentDiff(document, DiffType.HEAD).isNotEmpty() } }
        type("a")
        val diffOfA = queue.receive()
        // the run for "one\na" goes on to its write before the worker sees the next key, "b", which goes in first
        diffOfA.run()
        type("b")
        // the run for "one\nab" has started: the one before it is over
        queue.receive()
        type("c")
      }
      assertEquals("one\nabc", transactor.lastKnownDb.let { asOf(it) { document.text.toString() } })
      worker.cancel()
    }
}
