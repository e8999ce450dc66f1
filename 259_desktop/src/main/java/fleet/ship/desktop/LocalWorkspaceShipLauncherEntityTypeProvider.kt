/*
 * Registers exactly one entity type, LocalWorkspaceInitializedEntity, with the rhizomedb entity
 * type provider mechanism.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import kotlin.collections.listOf

object LocalWorkspaceShipLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(LocalWorkspaceInitializedEntity)
  }
}
