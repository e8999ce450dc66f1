/*
 * Ties a coroutine Job to an offset anchor in a document editor. Its component runs on commit and
 * compares the anchored offset with the primary caret's offset. When the two differ, it cancels
 * the job and deletes the entity.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.LocalAnchor
import kotlinx.coroutines.Job

interface CancelJobOnCaretMoveEntity : EditorComponentEntity<DocumentComponent> {
  var cancellableJob: Job
  var sourceId: Any
  @CascadeDelete
  @CascadeDeleteBy
  var initialOffsetAnchor: LocalAnchor

  // Once the primary caret leaves the initial offset, the job is cancelled and this entity removed.
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      override fun onCommit() {
        // The exists checks skip an entity or anchor that has already been removed. Example: with
        // the anchor at 10, a caret still at 10 keeps the job running, while a caret at 11 cancels
        // it.
        if (this@CancelJobOnCaretMoveEntity.exists() &&
            this@CancelJobOnCaretMoveEntity.initialOffsetAnchor.exists() &&
            this@CancelJobOnCaretMoveEntity.initialOffset() != editor.getMultiCaret().primaryCaret.position.offset) {
          cancellableJob.cancel()
          changeScope.delete(this@CancelJobOnCaretMoveEntity)
        }
      }
    }

  private fun initialOffset(): Long =
    initialOffsetAnchor.offset

  companion object : LegacyEntityType<CancelJobOnCaretMoveEntity>(CancelJobOnCaretMoveEntity::class)
}
