package fleet.common.document

import andel.text.charSequence
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class MovedDocumentFollowsDiskTest {
  // A file open in an editor, renamed in the Files tree (its document moved by the document service, as the tree's
  // FsUndoableModelImpl.moveFile does), then changed by another program: the editor kept its text from before.
  @Test
  fun `a moved document loads its file changed on disk at its new address`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val ws = Files.createTempDirectory("ws")
    val a = ws.resolve("a.txt").also { Files.writeString(it, "one\n") }
    val b = ws.resolve("b.txt")
    val host = HostId(UID.random())
    val file = with(DocumentOfMissingFolderSavesTest()) { change { filesystem(host, this@runBlocking); document(host, a, "one\n", null) } }
    val workers = launch { runDocumentWorkers(file, file.document!!) }
    val moved = withTimeout(10_000) { DocumentApiImpl(0).move(file.documentFileId(), FileAddress(host, ProtocolPath.of(b.toString(), Os.Linux)), false) }
    assertEquals(null, moved)
    delay(1000)
    Files.writeString(b, "two\n")
    withTimeoutOrNull(5_000) { while (file.document!!.text.charSequence().toString() != "two\n") delay(50) }
    assertEquals("two\n", file.document!!.text.charSequence().toString(), "the editor's text of the moved file")
    workers.cancel()
    ws.toFile().deleteRecursively()
  }
}
