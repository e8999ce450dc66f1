/*
 * Registers the breakpoints tab entity as the only entity type this provider contributes.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object BreakpointsViewEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf<EntityType<*>>(BreakpointsTabEntity)
  }
}
