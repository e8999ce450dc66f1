/*
 * Reports ProfileEntity as the only entity type this provider supplies to rhizomedb.
 */
package fleet.frontend.run.impl.terminal.profile

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProfileEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ProfileEntity)
}
