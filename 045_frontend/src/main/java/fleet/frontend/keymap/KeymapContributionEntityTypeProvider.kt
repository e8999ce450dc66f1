/*
 * Exposes FleetKeymapEntity to rhizomedb as the only entity type this provider reports through
 * getEntityTypes.
 */
package fleet.frontend.keymap

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KeymapContributionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      FleetKeymapEntity
    )
  }
}
