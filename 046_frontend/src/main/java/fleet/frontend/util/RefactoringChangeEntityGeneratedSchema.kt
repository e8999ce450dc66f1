/*
 * Keeps the five attribute ids as Long values and, as the EntityFactory, creates entity instances
 * that hold a reference to it.
 */
package fleet.frontend.util

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RefactoringChangeEntityGeneratedSchema constructor(
  val globalUndoLogRefAttr: Long,
  val problemsAttr: Long,
  val statsAttr: Long,
  val captionPAttr: Long,
  val changeDescriptionAttr: Long,
) : EntityFactory {
  /**
   * Passing this schema lets each entity reach the attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return RefactoringChangeEntityGeneratedImpl(eid, initialized, this)
  }
}
