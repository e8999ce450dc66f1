/*
 * Holds the ten attribute ids for terminal text search session entities and serves as the
 * EntityFactory that the registrar returns. Each property of
 * TerminalTextSearchSessionEntityGeneratedImpl reads and writes its value through one of these
 * ids.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// GENERATED CODE - DO NOT MODIFY BY HAND
class TerminalTextSearchSessionEntityGeneratedSchema(val currentQueryInHistoryAttr : kotlin.Long,
                                                     val queryAttr : kotlin.Long,
                                                     val findInputDataAttr : kotlin.Long,
                                                     val intervalsAttr : kotlin.Long,
                                                     val modeAttr : kotlin.Long,
                                                     val rangeThresholdAttr : kotlin.Long,
                                                     val replaceInputDataAttr : kotlin.Long,
                                                     val searchStatusAttr : kotlin.Long,
                                                     val totalCountAttr : kotlin.Long,
                                                     val outputHolderEntityAttr : kotlin.Long,)
  : EntityFactory
{
  // Passes this schema into every new entity, so all entities made by one factory share the same
  // attribute ids.
  override fun create(eid : Int, initialized : Boolean) : Entity = TerminalTextSearchSessionEntityGeneratedImpl(eid, initialized, this)
}
