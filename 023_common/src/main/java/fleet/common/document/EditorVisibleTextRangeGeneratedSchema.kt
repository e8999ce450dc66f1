package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the attribute ids for every EditorVisibleTextRange property, uid included.
 */
class EditorVisibleTextRangeGeneratedSchema(
  val uidAttr: Long,
  val documentAttr: Long,
  val editorAttr: Long,
  val selectionRangeAttr: Long,
  val visibleTextRangeAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    EditorVisibleTextRangeGeneratedImpl(eid, initialized, this)
}
