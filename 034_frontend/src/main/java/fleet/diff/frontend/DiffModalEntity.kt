/*
 * Stores a diff modal shown in an editor as a database entity: its editor, optional markup,
 * toolbar and diff, two flags, and the id of the markup interval that anchors it. When retracted,
 * it may remove an interline it left in the editor's layout.
 */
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

data class DiffModalEntity(override val eid: EID): Entity, RetractableEntity {
  companion object: EntityType<DiffModalEntity>({ DiffModalEntity(it) }) {

    val editorAttr: Required<EditorEntity> = requiredRef("editor", RefFlags.CASCADE_DELETE_BY)

    val markupAttr: Optional<DocumentMarkupEntity> = optionalRef("markup")

    val toolbarAttr: Optional<InlineGitToolbarEntity> = optionalRef("toolbar", RefFlags.CASCADE_DELETE_BY, RefFlags.CASCADE_DELETE)

    val closeableAttr: Required<Boolean> = requiredValue("closeable", Boolean.serializer())

    val revertibleAttr: Required<Boolean> = requiredValue("revertible", Boolean.serializer())

    val intervalIdAttr: Required<Long> = requiredValue("intervalId", Long.serializer())

    val interlineIdToCleanupAttr: Optional<Long> = optionalValue("interlineIdToCleanup", Long.serializer())

    val diffAttr: Optional<DocumentDiff> = optionalRef("diff", RefFlags.CASCADE_DELETE_BY)
  }

  val editor: EditorEntity by editorAttr

  val markup: DocumentMarkupEntity? by markupAttr

  val closeable: Boolean by closeableAttr

  val revertible: Boolean by revertibleAttr

  val intervalId: Long by intervalIdAttr

  val interlineIdToCleanup: Long? by interlineIdToCleanupAttr

  val toolbar: InlineGitToolbarEntity? by toolbarAttr

  val diff: DocumentDiff? by diffAttr

  /**
   * Returns the start of the markup interval whose id is intervalId, or null when the modal has no
   * markup or that interval is not found.
   */
  fun offset(): Long? {
    return markup?.intervals?.findById(intervalId)?.from
  }

  override fun onRetract(): RetractableEntity.Callback? {

    // The layout is read here, before the callback is built, so the callback uses this captured
    // value rather than the entity's attributes.
    val layout = editor.layout
    interlineIdToCleanup?.let { interlineId ->
      return RetractableEntity.Callback {
        // The layout may no longer exist when the callback runs, so it is checked first. Without
        // an interlineIdToCleanup, no callback is returned.
        if (layout?.exists() == true) {
          layout.removeInterline(this, interlineId)
        }
      }
    }
    return null
  }
}
