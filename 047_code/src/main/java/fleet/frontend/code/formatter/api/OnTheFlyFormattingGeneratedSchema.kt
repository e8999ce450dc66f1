/*
 * Holds the priority attribute id and creates OnTheFlyFormattingGeneratedImpl entities that pass
 * itself as their schema.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class OnTheFlyFormattingGeneratedSchema(
  val priorityAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = OnTheFlyFormattingGeneratedImpl(eid, initialized, this)
}
