/*
 * Holds the attribute ids for SharedRunNodeIdentity entities and, given an eid and an initialized
 * flag, builds a SharedRunNodeIdentityGeneratedImpl, passing itself as the schema.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedRunNodeIdentityGeneratedSchema(
  val uidAttr: Long,
  val keyAttr: Long,
  val latestRootAttr: Long,
): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SharedRunNodeIdentityGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
  }
}
