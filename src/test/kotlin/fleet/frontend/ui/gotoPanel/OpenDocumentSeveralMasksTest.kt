package fleet.frontend.ui.gotoPanel

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.OTStorage
import fleet.frontend.editor.TextSearchQuery
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class OpenDocumentSeveralMasksTest {
  // Find in Files with the file mask "*.py, *.kt" missed the unsaved line of the open main.py (its file on disk was
  // searched instead): the open documents took the mask as one, while the search of files splits it at the commas.
  @Test
  fun `an open document is searched when one of several masks takes it in`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("x = foo()\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentFileEntity::class) {
        this.document = document
        editLogEntity = log
        fileAddress = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/main.py", Os.Linux))
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0
      }
      new(EditorEntity::class) { this.document = document }
    }
    val found = findEverywhere(TextSearchQuery("foo", mask = "*.py, *.kt")).toList()
    assertEquals(listOf("x = foo()"), found.map { it.match.linePreview })
  }
}
