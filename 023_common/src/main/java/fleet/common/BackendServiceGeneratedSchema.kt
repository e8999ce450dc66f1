/*
 * Holds the six attribute ids found at registration and, as the entity factory, hands itself to
 * each BackendServiceGeneratedImpl it creates.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BackendServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long, val progressesAttr: Long, val infoAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return BackendServiceGeneratedImpl(eid, initialized, this)
  }
}
