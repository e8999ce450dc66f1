/*
 * Defines an entity whose only attribute is a reference to an editor, so its presence alone acts
 * as a per-editor marker.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

data class ScrollToTheEndOfUpdate(override val eid: Int) : Entity {
  companion object : EntityType<ScrollToTheEndOfUpdate>(ScrollToTheEndOfUpdate::class, ::ScrollToTheEndOfUpdate) {
    /**
     * UNIQUE keeps at most one per editor, and CASCADE_DELETE_BY removes it with that editor.
     */
    val EditorEntityAttr = requiredRef<EditorEntity>("editorEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorEntityAttribute") val editorEntityAttr get() = EditorEntityAttr
  }
}
