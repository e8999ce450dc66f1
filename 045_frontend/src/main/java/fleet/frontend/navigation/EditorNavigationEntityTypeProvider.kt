/*
 * Supplies rhizomedb with two entity types, DefaultNavigationOffsetEntity and DefaultFoldsEntity,
 * through a singleton EntityTypeProvider.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorNavigationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(DefaultNavigationOffsetEntity, DefaultFoldsEntity)
  }
}
