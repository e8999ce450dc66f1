/*
 * Records an interline placed in an editor for an inline completion, as a retractable database
 * entity with an indexed Long id. On retraction, onRetract reads the editor's layout and the id,
 * and its callback removes that interline only if the layout still exists.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout

import kotlinx.serialization.builtins.serializer

data class InlineCompletionInterlineEntity(override val eid: Int) : RetractableEntity {
  companion object : EntityType<InlineCompletionInterlineEntity>(InlineCompletionInterlineEntity::class, ::InlineCompletionInterlineEntity) {
    val completionEntityAttr = requiredRef<InlineCompletionEntity>("completionEntity", RefFlags.CASCADE_DELETE_BY)

    /**
     * Indexed, so entities can be found by their interline id.
     */
    val interlineIdAttr = requiredValue("interlineId", Long.serializer(), Indexing.INDEXED)

    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }

  val completionEntity by completionEntityAttr

  val interlineId by interlineIdAttr

  val editor by editorAttr

  override fun onRetract(): RetractableEntity.Callback {
    // Both values are read here, before the callback is built, so the callback never reads this
    // entity's attributes.
    val editorLayout = editor.layout
    val interlineId = interlineId
    return RetractableEntity.Callback {
      // the layout may already be gone when the editor itself is retracted
      if (editorLayout != null && editorLayout.exists()) {
        editorLayout.removeInterline(this, interlineId)
      }
    }
  }
}
