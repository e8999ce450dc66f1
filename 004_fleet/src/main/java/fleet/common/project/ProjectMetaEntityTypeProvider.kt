/*
 * Returns ProjectMetaEntity as the only entity type this provider hands to rhizomedb.
 */
package fleet.common.project

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProjectMetaEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ProjectMetaEntity)
}
