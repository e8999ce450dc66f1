/*
 * Holds the uid and variable attribute ids and builds fetch-action entities that read through
 * them, passing itself as their schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugVariableEntityFetchActionGeneratedSchema(public val uidAttr: kotlin.Long, public val variableAttr: kotlin.Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DebugVariableEntityFetchActionGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
