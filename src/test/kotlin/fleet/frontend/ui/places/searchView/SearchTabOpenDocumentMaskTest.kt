package fleet.frontend.ui.places.searchView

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
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.collectPlaces
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SearchTabOpenDocumentMaskTest {
  // Find in Files with the file mask *.txt, Open in Tab: the tab also listed the matches of the open main.py and Main.kt:
  // the search of a root's open documents took every open document of the root, whatever the query's folder and mask.
  @Test
  fun `an open document out of the file mask is not searched`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val rootAddress = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val query = TextSearchQuery("foo", mask = "*.txt")
    val (root, view) = change {
      val root = new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = rootAddress }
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
        fileAddress = FileAddress(rootAddress.hostId, ProtocolPath.of("/ws/main.py", Os.Linux))
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0
      }
      new(EditorEntity::class) { this.document = document }
      root to newSearchView(query, null, SearchMode.FIND).first
    }
    val places = collectPlaces("results", emptyFlow<FindInPathItem>()) { createPlaceFromFindInPathItem(this, view.internPool, query, it) }
    // the search of the files finds nothing (main.py is not in the mask)
    val task = SearchTask(root, rootAddress.hostId, emptyFlow(), Channel()) {}
    val worker = launch { searchTaskWorker(this, view, query, 0, task, places, setOf(root)) }
    repeat(20) { if (places.session.places.isEmpty()) delay(100) }
    val found = places.session.places.map { it.linePreview }
    worker.cancel()
    assertEquals(emptyList(), found)
  }
}
