/*
 * Holds AttachService's attribute ids and creates each entity as an AttachServiceGeneratedImpl,
 * which receives this schema to reach those ids.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AttachServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return AttachServiceGeneratedImpl(eid, initialized, this)
  }
}
