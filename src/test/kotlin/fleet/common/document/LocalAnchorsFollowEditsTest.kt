package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.insert
import andel.text.Text
import andel.text.TextRange
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.frontendCoreExtensions
import fleet.frontend.document.mutate
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class LocalAnchorsFollowEditsTest {
  // Completion anchors an item's extra edit, inserts the item's text and edits at the marker, in one change: the marker
  // read there stood where it was before the insertion, and an anchor made after an edit was moved by it again at the end.
  @Test
  fun `anchors and range markers follow each edit of a change as it is made`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val transactor = transactor()
    val pluginScope = PluginScope(FrontendPlugin, transactor)
    val document = transactor.changeBlocking {
      pluginScope.contribute(this) { frontendCoreExtensions() }
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("{\n  \"edi\"\n}")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    val (marker, late) = transactor.changeBlocking {
      val marker = createRangeMarker(document, 4, 9)
      document.mutate(this) { it.insert(0, "//\n") }
      assertEquals(TextRange(7, 12), marker.range)
      marker to createAnchor(document, 16)
    }
    transactor.changeBlocking {
      assertEquals(TextRange(7, 12), marker.range)
      assertEquals(16L, late.offset)
    }
  }
}
