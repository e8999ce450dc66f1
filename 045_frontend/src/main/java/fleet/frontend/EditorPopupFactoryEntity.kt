package fleet.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.editor.components.EditorPopupEntity
import elnovia.ui.components.editor.EditorPopup

/**
 * Maps a popup entity type to the factory that builds its EditorPopup.
 */
data class EditorPopupFactoryEntity(override val eid: Int) : Entity {
  val entityType: EntityType<out EditorPopupEntity> by EntityTypeAttr
  val factory: (EditorPopupEntity) -> EditorPopup by FactoryAttr


  companion object : EntityType<EditorPopupFactoryEntity>(EditorPopupFactoryEntity::class, ::EditorPopupFactoryEntity) {
    /**
     * UNIQUE reference allows only one factory per popup entity type.
     */
    val EntityTypeAttr: Required<EntityType<out EditorPopupEntity>> = requiredRef("entityType", RefFlags.UNIQUE)

    /**
     * Held as a transient in-memory function value.
     */
    val FactoryAttr: Required<(EditorPopupEntity) -> EditorPopup> = requiredTransient<(EditorPopupEntity) -> EditorPopup>("factory")
  }
}
