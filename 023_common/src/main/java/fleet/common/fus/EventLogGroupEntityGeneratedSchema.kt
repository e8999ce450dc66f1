/*
 * Holds the attribute ids the registrar found and creates EventLogGroupEntityGeneratedImpl
 * entities that share this schema.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EventLogGroupEntityGeneratedSchema(
  val groupFnAttr: Long,
  val kindAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EventLogGroupEntityGeneratedImpl(eid, initialized, this)
  }
}
