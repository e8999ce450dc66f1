package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.EditorFocusPlace
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.Bindings
import elnovia.ui.components.editor.MonospacedFontMetrics
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.allInlays
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.layout
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertTrue

class FileEditorSoftWrapTest {
  // A file's editor with soft wraps wraps its lines layout through its resizer, which keeps the new lines only if the
  // document's text and markup are still those it wrapped. With markup of the document (a Python file has some), the
  // editor's inlays are a sum of queries, and a sum made again was never equal to it: the lines stayed unwrapped.
  @Test
  fun `a file editor whose document has markup wraps its lines`() {
    val kernel = Transactor()
    val editor = kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("short\n" + "word ".repeat(30))
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentMarkupEntity::class) { layer = 0; debugName = "markup"; this.document = document; inlays = Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty() }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
      }
      editor
    }
    // as the editor's data makes it
    val resizer = asOf(kernel.lastKnownDb) {
      editorDataLinesCacheResizer(editor.layout!!.linesCache, {}, {}, editor.document.text, editor.allInlays, editor.allInterlines,
                                  editor.layout!!.editorMarkup!!.folds, editor)
    }
    runBlocking(KernelContextElement(kernel)) { resizer.resize(100.dp, Density(1f), Bindings.empty, MonospacedFontMetrics(10.dp, 10.dp, 16.dp, 2.dp)) }
    val rows = asOf(kernel.lastKnownDb) { editor.layout!!.linesCache.linesCount() }
    assertTrue(rows > 2, "rows: $rows")
  }
}
