/*
 * Entity factory keeping uidAttr, timeAttr and eventAttr; create builds an implementation from the
 * entity id, initialized flag and this schema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedExceptionEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val eventAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SharedExceptionEntityGeneratedImpl(eid, initialized, this)
}
