/*
 * Holds the numeric attribute ids found by the registrar and creates entity instances that share
 * this one schema object.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CancelJobOnCaretMoveEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val cancellableJobAttr: Long,
  val initialOffsetAnchorAttr: Long,
  val sourceIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    CancelJobOnCaretMoveEntityGeneratedImpl(eid, initialized, this)
}
