package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class DocumentFileWorkersSaveTest {
  private fun ChangeScope.openedFile(): Pair<DocumentEntity, DocumentFileEntity> {
    val document = new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.makeText("fun main() {}\n")
      it[DocumentEntity.writableAttr] = true
      it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
    // as a file is opened: separators and charsets as read
    val file = new<DocumentFileEntity> {
      this.document = document
      editLogEntity = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
      fileAddress = FileAddress(HostId(UID.fromString("local")), ProtocolPath.of("/ws/Main.kt", Os.Linux))
      operationsSinceLastSave = OTStorage.empty
      savedLineSeparator = LineEnding.LF
      lineSeparator = LineEnding.LF
      readCharset = DetectedCharset.DEFAULT
      lastReadCharset = DetectedCharset.DEFAULT
      writeCharset = DetectedCharset.DEFAULT
      hashToOverwrite = Blob(ByteArray(0))
      writeCount = 0
    }
    return document to file
  }

  @Test
  fun `a file as it was read asks for no save, a separator or charset chosen later does`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (document, file) = change { openedFile() }
    val worker = file.worker(document)
    val watchers = launch {
      launch { worker.watchLineSeparators() }
      launch { worker.watchWriteCharsets() }
    }
    delay(200)
    assertTrue(worker.channel.tryReceive().isFailure)
    change { file.lineSeparator = LineEnding.CRLF }
    assertEquals(DocumentRequest.SaveRequest(fleet.api.OpenMode.Existing, false), withTimeout(5000) { worker.channel.receive() }.value)
    change { file.writeCharset = DetectedCharset.Unknown(Charsets.ISO_8859_1.name()) }
    assertEquals(DocumentRequest.SaveRequest(fleet.api.OpenMode.Existing, false), withTimeout(5000) { worker.channel.receive() }.value)
    watchers.cancel()
  }
}
