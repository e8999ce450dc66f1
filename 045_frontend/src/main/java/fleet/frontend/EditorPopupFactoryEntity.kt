/*
 * Associates an editor popup entity type with a function that builds the EditorPopup for an
 * instance of that type. The factory may return null, meaning no popup is built for that instance.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.editor.components.EditorPopupEntity
import elnovia.ui.components.editor.EditorPopup

data class EditorPopupFactoryEntity(override val eid: Int) : Entity {
  val entityType: EntityType<out EditorPopupEntity> by entityTypeAttr
  val factory: (EditorPopupEntity) -> EditorPopup? by factoryAttr


  companion object : EntityType<EditorPopupFactoryEntity>(EditorPopupFactoryEntity::class, ::EditorPopupFactoryEntity) {
    /**
     * The unique reference allows at most one factory entity per popup entity type.
     */
    val entityTypeAttr: Required<EntityType<out EditorPopupEntity>> = requiredRef("entityType", RefFlags.UNIQUE)

    /**
     * Transient storage holds the lambda itself rather than a serialized value.
     */
    val factoryAttr: Required<(EditorPopupEntity) -> EditorPopup?> = requiredTransient<(EditorPopupEntity) -> EditorPopup?>("factory")
  }
}
