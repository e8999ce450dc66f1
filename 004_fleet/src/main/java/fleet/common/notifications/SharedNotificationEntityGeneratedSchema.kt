/*
 * Entity factory keeping uidAttr and timeAttr; create builds an implementation from the entity id,
 * initialized flag and this schema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedNotificationEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SharedNotificationEntityGeneratedImpl(eid, initialized, this)
}
