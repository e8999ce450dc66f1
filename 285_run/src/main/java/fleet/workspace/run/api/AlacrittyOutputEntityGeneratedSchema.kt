/*
 * Holds the four attribute ids found at registration and acts as the factory that wraps an entity
 * id in AlacrittyOutputEntityGeneratedImpl, passing itself in for those ids.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AlacrittyOutputEntityGeneratedSchema(
  val commandsFlowAttr: Long,
  val entityWithOutputAttr: Long,
  val screenFlowAttr: Long,
  val processAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return AlacrittyOutputEntityGeneratedImpl(eid, initialized, this)
  }
}
