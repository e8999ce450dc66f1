/*
 * Entity factory that builds an OnTheFlyFormattingGeneratedImpl for an entity id, passing itself,
 * and with it priorityAttr, along.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class OnTheFlyFormattingGeneratedSchema(val priorityAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = OnTheFlyFormattingGeneratedImpl(eid, initialized, this)
}
