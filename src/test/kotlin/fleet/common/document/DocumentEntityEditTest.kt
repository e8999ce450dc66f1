package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals

class DocumentEntityEditTest {
  @Test
  fun `an edit changes the text and the edit log, and a later read sees both`() {
    val db = Database()
    val document = db.change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    db.change {
      document.mutate(this, BoundedOpenMap.empty<Any, Any>()) {
        edit(Operation.insertAt(5L, " world", 5L))
      }
    }
    db.read {
      assertEquals("hello world", document.text.toString())
      assertEquals(1L, document.getTimestamp())
      assertEquals("hello world", document.asDocument().text.toString())
    }
  }
}
