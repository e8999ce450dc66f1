/*
 * Registers the CrossFileChangeTabEntity companion as the only entity type this provider supplies.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CrossFileChangeTabEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(CrossFileChangeTabEntity)
  }
}
