/*
 * Holds the resolved SharedTabEntity attribute ids and builds each instance by passing its eid,
 * initialized flag and this schema to SharedTabEntityGeneratedImpl.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedTabEntityGeneratedSchema(
  val uidAttr: Long,
  val focusedAttr: Long,
  val previewTabAttr: Long,
  val sharedTabUidAttr: Long,
  val userAttr: Long,
  val visibleAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SharedTabEntityGeneratedImpl(eid, initialized, this)
}
