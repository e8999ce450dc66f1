/*
 * Records, per entity, which editor component type to create, along with a callback that fills in
 * that new component for a given editor.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.EditorEntity

data class EditorComponentInitializerEntity(override val eid: Int) : Entity {
  companion object : EntityType<EditorComponentInitializerEntity>(EditorComponentInitializerEntity::class, ::EditorComponentInitializerEntity) {
    val EntityTypeAttr = requiredRef<EntityType<out EditorComponentEntity<*>>>("entityType")
    /**
     * The callback gets the builder target of the component being created plus its editor, so one
     * initializer can set up components for each editor.
     */
    val InitializerAttr = requiredTransient<(EntityBuilder.Target<out EditorComponentEntity<*>>, EditorEntity) -> Unit>("initializer")
  }

  val entityType: EntityType<out EditorComponentEntity<*>> by EntityTypeAttr
  val initializer: (EntityBuilder.Target<out EditorComponentEntity<*>>, editor: EditorEntity) -> Unit by InitializerAttr
}
