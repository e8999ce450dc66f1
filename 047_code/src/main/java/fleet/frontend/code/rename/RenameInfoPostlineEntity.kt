/*
 * Database entity that ties a rename session, and optionally an editor, to one postline id in the
 * editor's layout. Retracting the entity removes that postline from the layout. Both references
 * are declared with CASCADE_DELETE_BY.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout

import kotlinx.serialization.builtins.serializer

data class RenameInfoPostlineEntity(override val eid: Int) : RetractableEntity, Entity {
  companion object : EntityType<RenameInfoPostlineEntity>(RenameInfoPostlineEntity::class, ::RenameInfoPostlineEntity) {
    val SessionAttr: Required<RenameNewSessionEntity> = requiredRef("session", RefFlags.CASCADE_DELETE_BY)
    val EditorAttr: Optional<EditorEntity> = optionalRef("editor", RefFlags.CASCADE_DELETE_BY)
    /**
     * This id is the only key later passed to removePostlines.
     */
    val PostlineIdAttr: Required<Long> = requiredValue("postlineId", Long.serializer())
  }

  val session by SessionAttr
  val editor by EditorAttr
  val postlineId by PostlineIdAttr

  override fun onRetract(): RetractableEntity.Callback? {
    // Captured now, since the entity's attributes are gone once the callback runs
    val editorLayout = editor?.layout
    val idToDelete = postlineId
    // The layout may already be gone when the callback runs, so it is checked with exists. If no
    // editor was set, nothing is removed.
    return RetractableEntity.Callback {
      if (editorLayout != null && editorLayout.exists()) {
        editorLayout.removePostlines(listOf(idToDelete))
      }
    }
  }
}
