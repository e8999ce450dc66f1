package fleet.common.document

import andel.editor.CaretId
import andel.editor.MultiCaretData
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * The carets of one editor: their data and which of them is the primary one. One per editor; it
 * goes away with its editor.
 */
class MultiCaretEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<MultiCaretEntity>(MultiCaretEntity::class, ::MultiCaretEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val multiCaretDataAttr = requiredValue("multiCaretData", MultiCaretData.serializer())
    val primaryCaretIdAttr = requiredValue("primaryCaretId", CaretId.serializer())
  }

  var editor: EditorEntity by editorAttr
  var multiCaretData: MultiCaretData by multiCaretDataAttr
  var primaryCaretId: CaretId by primaryCaretIdAttr

  override fun equals(other: Any?): Boolean = other is MultiCaretEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "MultiCaretEntity($eid)"
}
