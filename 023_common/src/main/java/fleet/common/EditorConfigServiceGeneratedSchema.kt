/*
 * Stores the attribute ids found at registration and gives each created entity this same schema
 * object.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorConfigServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EditorConfigServiceGeneratedImpl(eid, initialized, this)
  }
}
