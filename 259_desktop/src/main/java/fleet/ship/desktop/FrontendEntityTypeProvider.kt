/*
 * Exposes one entity type, FrontendExistEntity, through the rhizomedb entity type provider.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      FrontendExistEntity,
    )
}
