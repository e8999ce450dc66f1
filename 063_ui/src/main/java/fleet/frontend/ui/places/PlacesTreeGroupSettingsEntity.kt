package fleet.frontend.ui.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * The grouping settings of one places tree; each search view makes its own with the view.
 */
data class PlacesTreeGroupSettingsEntity(override val eid: Int) : Entity {
  companion object : EntityType<PlacesTreeGroupSettingsEntity>(PlacesTreeGroupSettingsEntity::class,
                                                               ::PlacesTreeGroupSettingsEntity)
}
