/*
 * Holds the two attribute ids the entity's properties use, and builds
 * RunProgressEntityGeneratedImpl instances that pass itself as their schema.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunProgressEntityGeneratedSchema(
  val progressesAttr: Long,
  val canceledAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    RunProgressEntityGeneratedImpl(eid, initialized, this)
}
