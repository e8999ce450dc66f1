/*
 * Factory that holds the uid attribute id; create binds each new EntityWithOutputGeneratedImpl to
 * this schema so its accessors use that id.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EntityWithOutputGeneratedSchema internal constructor(
  val uidAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EntityWithOutputGeneratedImpl(eid, initialized, this)
  }
}
