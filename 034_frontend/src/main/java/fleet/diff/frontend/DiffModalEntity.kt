package fleet.diff.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.layout

import kotlinx.serialization.builtins.serializer

/**
 * Entity describing one open diff modal; its lifetime is tied to the editor through the cascading
 * editor reference.
 */
data class DiffModalEntity(override val eid: EID): Entity, RetractableEntity {
  companion object: EntityType<DiffModalEntity>({ DiffModalEntity(it) }) {

    // CASCADE_DELETE_BY: retracting the editor also retracts this modal.
    val EditorAttr: Required<EditorEntity> = requiredRef("editor", RefFlags.CASCADE_DELETE_BY)

    val MarkupAttr: Optional<DocumentMarkupEntity> = optionalRef("markup")

    // The toolbar cascades both ways, so it is removed with this modal and removing it removes the
    // modal.
    val ToolbarAttr: Optional<InlineGitToolbarEntity> = optionalRef("toolbar", RefFlags.CASCADE_DELETE_BY, RefFlags.CASCADE_DELETE)

    val CloseableAttr: Required<Boolean> = requiredValue("closeable", Boolean.serializer())

    val RevertibleAttr: Required<Boolean> = requiredValue("revertible", Boolean.serializer())

    val IntervalIdAttr: Required<Long> = requiredValue("intervalId", Long.serializer())

    val InterlineIdToCleanupAttr: Optional<Long> = optionalValue("interlineIdToCleanup", Long.serializer())

    val DiffAttr: Optional<DocumentDiff> = optionalRef("diff", RefFlags.CASCADE_DELETE_BY)
  }

  val editor: EditorEntity by EditorAttr

  val markup: DocumentMarkupEntity? by MarkupAttr

  val closeable: Boolean by CloseableAttr

  val revertible: Boolean by RevertibleAttr

  val intervalId: Long by IntervalIdAttr

  val interlineIdToCleanup: Long? by InterlineIdToCleanupAttr

  val toolbar: InlineGitToolbarEntity? by ToolbarAttr

  val diff: DocumentDiff? by DiffAttr

  /**
   * Returns null when there is no markup or the interval with intervalId is no longer present.
   */
  fun offset(): Long? {
    return markup?.intervals?.findById(intervalId)?.from
  }

  override fun onRetract(): RetractableEntity.Callback? {

    // The layout is read now, before retraction, because the callback runs after this entity is
    // gone and can no longer read editor.
    val layout = editor.layout
    interlineIdToCleanup?.let { interlineId ->
      return RetractableEntity.Callback {
        // The layout may have been retracted along with the editor, so it is checked before the
        // interline is removed.
        if (layout?.exists() == true) {
          layout.removeInterline(this, interlineId)
        }
      }
    }
    // With no interline recorded, nothing needs cleanup after retraction.
    return null
  }
}
