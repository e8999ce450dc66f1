/*
 * Keeps the attribute ids resolved at registration and creates each entity implementation with a
 * reference back to them.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class MultiCaretEntityGeneratedSchema(
  val uidAttr: Long,
  val editorAttr: Long,
  val multiCaretDataAttr: Long,
  val primaryCaretIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = MultiCaretEntityGeneratedImpl(eid, initialized, this)
}
