/*
 * Reports BreakpointSettingsInterlineEntity as the only entity type this rhizomedb
 * EntityTypeProvider supplies.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object BreakpointRendererEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // A type left out of this list is not returned by this provider.
    return listOf<EntityType<*>>(BreakpointSettingsInterlineEntity)
  }
}
