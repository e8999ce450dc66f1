/*
 * Defines a database entity type whose instances each hold one required reference to an
 * EditorEntity, read through the editor property.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

data class VisibleEditorEntity(override val eid: Int) : Entity {
  val editor: EditorEntity by EditorAttr

  companion object : EntityType<VisibleEditorEntity>(
    VisibleEditorEntity::class,
    ::VisibleEditorEntity,
    ) {
    /**
     * Reference attribute stored under the name "editor" and created with the CASCADE_DELETE_BY
     * flag.
     */
    val EditorAttr: Attributes<VisibleEditorEntity>.Required<EditorEntity> = requiredRef("editor", RefFlags.CASCADE_DELETE_BY)
    /**
     * The JVM getter is renamed because the getter for EditorAttr would otherwise have the same
     * JVM name.
     */
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
  }
}
