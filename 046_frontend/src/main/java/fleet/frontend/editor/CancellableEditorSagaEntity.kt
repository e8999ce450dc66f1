package fleet.frontend.editor

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.exists

import fleet.util.UID

import kotlinx.coroutines.Job

interface CancellableEditorSagaEntity : EditorComponentEntity<DocumentComponent> {
  @Indexed
  var jobId: UID
  var job: Job
  var cancelOnEdit: Boolean
  /**
   * Exposes the entity as a document component whose commit hook may cancel the saga.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun onCommit() {
        // When cancelOnEdit is false, a commit leaves both the job and the entity untouched; a saga already deleted by
        // this change (its completion session closed by the edit) has nothing left to cancel.
        if (exists() && cancelOnEdit) {
          job.cancel()
          // The job is cancelled first, then the entity is deleted in the same change scope.
          changeScope.delete(this@CancellableEditorSagaEntity)
        }
      }
    }
  }

  companion object : LegacyEntityType<CancellableEditorSagaEntity>(CancellableEditorSagaEntity::class)
}
