/*
 * Builds CrossFileChangeEntityGeneratedImpl instances, handing each one this schema so it can
 * reach the three attribute ids stored here.
 */
package fleet.frontend.undo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CrossFileChangeEntityGeneratedSchema(
  val globalUndoLogRefAttr: Long,
  val problemsAttr: Long,
  val statsAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    CrossFileChangeEntityGeneratedImpl(eid, initialized, this)
}
