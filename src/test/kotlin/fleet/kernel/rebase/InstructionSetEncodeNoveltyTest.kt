package fleet.kernel.rebase

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.SharedPart
import fleet.common.CommonInstructionSet
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.SharedChangeDocument
import fleet.common.document.mutate
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals

class InstructionSetEncodeNoveltyTest {
  @Test
  fun `an edit of a shared document goes to the other processes as the document's change`() {
    val (document, created) = DB.empty().change {
      withDefaultPart(SharedPart) {
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("hello")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
    }
    val edit = created.dbAfter.change {
      document.mutate(this, BoundedOpenMap.empty<Any, Any>()) { edit(Operation.insertAt(5L, " world", 5L)) }
    }.second
    val shared = CommonInstructionSet.encodeNovelty(edit.dbBefore, edit.dbAfter, edit.novelty)
    val change = shared.filterIsInstance<SharedChangeDocument>().single()
    assertEquals(document.eid, change.document)
    assertEquals("hello world", change.operation.applyTo(Text.makeText("hello")).toString())
    // the text itself is not sent beside it, so the other side applies the edit once
    assertEquals(emptyList(), shared.filterIsInstance<SharedAdd>().filter { it.attribute == DocumentEntity.textAttr.attr.info.ident })
  }
}
