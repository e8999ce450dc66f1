/*
 * Tracks a postline that a rename session placed in an editor layout, and removes it from that
 * layout when this entity is retracted.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout
import kotlinx.serialization.builtins.serializer

data class RenameInfoPostlineEntity(override val eid: EID) : RetractableEntity {
  companion object : EntityType<RenameInfoPostlineEntity>(RenameInfoPostlineEntity::class, ::RenameInfoPostlineEntity) {
    val SessionAttr = requiredRef<RenameNewSessionEntity>("session", RefFlags.CASCADE_DELETE_BY)

    val EditorAttr = optionalRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val PostlineIdAttr = requiredValue("postlineId", Long.serializer())
  }

  val session by SessionAttr
  val editor by EditorAttr
  val postlineId by PostlineIdAttr

  override fun onRetract(): RetractableEntity.Callback? {
    // Layout and id are read now, so the callback uses values held at retraction time, not
    // attributes of a retracted entity.
    val layout = editor?.layout
    val id = postlineId
    return RetractableEntity.Callback {
      // The layout may already be gone, for example when the editor was deleted in the same
      // change.
      if (layout != null && layout.exists())
        layout.removePostlines(this, listOf(id))
    }
  }
}
