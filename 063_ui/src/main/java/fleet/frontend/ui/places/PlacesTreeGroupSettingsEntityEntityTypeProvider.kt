package fleet.frontend.ui.places

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers PlacesTreeGroupSettingsEntity as an entity type.
 */
object PlacesTreeGroupSettingsEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(PlacesTreeGroupSettingsEntity)
}
