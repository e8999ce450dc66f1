/*
 * Holds the attribute ids of the session entity's nine properties and acts as the factory that
 * creates its entities.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TextSearchSessionEntityGeneratedSchema(val currentQueryInHistoryAttr: Long, val queryAttr: Long, val findInputDataAttr: Long, val intervalsAttr: Long, val modeAttr: Long, val rangeThresholdAttr: Long, val replaceInputDataAttr: Long, val searchStatusAttr: Long, val totalCountAttr: Long) : EntityFactory {
  /**
   * Each entity receives this schema, so all of them share one set of ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return TextSearchSessionEntityGeneratedImpl(eid, initialized, this)
  }
}
