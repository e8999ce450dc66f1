package fleet.common.document

import andel.text.charSequence
import fleet.api.DetectedCharset
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.api.HostId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ReloadedEncodingNotDirtyTest {
  // The encoding widget's Reload (ChangeEncodingGotoProvider) sets the read charset: the file is read again in it, and
  // its next save must write in it, not in the charset read before.
  @Test
  fun `a document reloaded in another charset is not dirty and writes in that charset`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val ws = Files.createTempDirectory("ws")
    val a = ws.resolve("a.txt").also { Files.write(it, byteArrayOf('a'.code.toByte(), 0xEF.toByte(), '\n'.code.toByte())) }
    val host = HostId(UID.random())
    val file = with(DocumentOfMissingFolderSavesTest()) { change { filesystem(host, this@runBlocking); document(host, a, "a\u00ef\n", null) } }
    change { file.readCharset = DetectedCharset.Charset("ISO-8859-1"); file.lastReadCharset = file.readCharset; file.writeCharset = file.readCharset }
    val workers = launch { runDocumentWorkers(file, file.document!!) }
    change { file.readCharset = DetectedCharset.Charset("windows-1251") }
    withTimeout(10_000) { while (file.document!!.text.charSequence().toString() != "a\u043f\n") delay(50) }
    assertEquals(false to DetectedCharset.Charset("windows-1251"), file.isDirty() to file.writeCharset)
    workers.cancel()
    ws.toFile().deleteRecursively()
  }
}
