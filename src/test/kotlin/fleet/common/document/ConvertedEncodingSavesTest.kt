package fleet.common.document

import fleet.api.DetectedCharset
import fleet.api.OpenMode
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.api.HostId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ConvertedEncodingSavesTest {
  // The encoding widget's Convert (ChangeEncodingGotoProvider) sets the write charset of a file with no edits; its save
  // wrote nothing, the file kept its bytes.
  @Test
  fun `a save after Convert writes the file in the chosen charset`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val ws = Files.createTempDirectory("ws")
    val a = ws.resolve("a.txt").also { Files.writeString(it, "café\n") }
    val host = HostId(UID.random())
    val file = with(DocumentOfMissingFolderSavesTest()) { change { filesystem(host, this@runBlocking); document(host, a, "café\n", null) } }
    val workers = launch { runDocumentWorkers(file, file.document!!) }
    change { file.writeCharset = DetectedCharset.Charset("ISO-8859-1") }
    assertEquals(null, withTimeout(10_000) { DocumentApiImpl(0).save(file.documentFileId(), OpenMode.Existing, false) })
    assertEquals(listOf(99, 97, 102, 0xE9, 10), Files.readAllBytes(a).map { it.toInt() and 0xFF }, "the bytes on disk")
    workers.cancel()
    ws.toFile().deleteRecursively()
  }
}
