/*
 * Holds the two attribute ids and builds BaseTextSearchGeneratedImpl entities bound to them.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BaseTextSearchGeneratedSchema(val currentQueryInHistoryAttr: Long, val queryAttr: Long): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return BaseTextSearchGeneratedImpl(eid, initialized, this)
  }
}
