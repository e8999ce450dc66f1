package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class DefaultNavigationOffsetEntity(override val eid: EID) : Entity {
  /**
   * Required attribute, so every entity carries a provider.
   */
  val offset: DefaultNavigationOffset by offsetAttr

  /**
   * Entities are built from an EID alone; the offset provider is read through offsetAttr.
   */
  companion object : EntityType<DefaultNavigationOffsetEntity>(DefaultNavigationOffsetEntity::class, ::DefaultNavigationOffsetEntity) {
    // Transient: the offset provider is held in memory only
    val offsetAttr = requiredTransient<DefaultNavigationOffset>("offset")
  }
}
