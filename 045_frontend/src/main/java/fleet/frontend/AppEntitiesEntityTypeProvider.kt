/*
 * Registers the frontend and application entity types with rhizomedb by returning them from a
 * singleton EntityTypeProvider.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AppEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      FrontendEntity,
      ApplicationEntity,
    )
}
