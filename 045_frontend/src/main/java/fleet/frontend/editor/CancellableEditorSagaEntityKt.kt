/*
 * Links a running coroutine job to an editor by storing an entity that holds the job, a
 * cancelOnEdit flag, the editor and the editor's document. Other code can then ask whether the
 * editor is busy, or cancel that work. withEditorCancellation wraps a body so that it registers
 * itself before it runs. Registration also arranges for the entity to be deleted when the job
 * ends. isBusy and cancelSagas find these entities through the editor attribute.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.FrontendPlugin
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun <T> withEditorCancellation(editor: EditorEntity, cancelOnEdit: Boolean = true, body: suspend CoroutineScope.() -> T): T =
  coroutineScope {
    // UNDISPATCHED starts the child on the caller's thread, so the entity for the child's own job
    // exists before await suspends, and cancelling it stops only the body.
    val deferred = async(start = CoroutineStart.UNDISPATCHED) {
      registerAsEditorCancellableSaga(editor, cancelOnEdit)
      body()
    }
    deferred.await()
  }

/** [withEditorCancellation] called on the editor it watches. */
@JvmName("withEditorCancellationOf")
suspend fun <T> EditorEntity.withEditorCancellation(cancelOnEdit: Boolean = true, body: suspend CoroutineScope.() -> T): T =
  withEditorCancellation(this, cancelOnEdit, body)

suspend fun registerAsEditorCancellableSaga(editor: EditorEntity, cancelOnEdit: Boolean = true): CancellableEditorSagaEntity {
  val jobId = UID.random()
  // The caller must run inside a Job; otherwise !! throws before anything is recorded.
  val job = (coroutineContext[Job])!!
  val frontendScope = findPluginScope(FrontendPlugin)
  // Remove the saga entity once its job has finished, whatever the cause
  job.invokeOnCompletion {
    // The completion handler cannot suspend, so the lookup and delete run as a saga in the
    // frontend plugin scope.
    saga(frontendScope) {
      // The lookup is by jobId, and a null result skips the delete.
      lookupOne(CancellableEditorSagaEntity::jobId, jobId)?.also { saga ->
        change {
          delete(saga)
        }
      }
    }
  }
  return change {
    new(CancellableEditorSagaEntity::class) {
      this.jobId = jobId
      this.job = job
      this.cancelOnEdit = cancelOnEdit
      this[EditorComponentEntity.editorAttr] = editor
      this[DocumentComponentEntity.documentAttr] = editor.document
    }
  }
}

val EditorEntity.isBusy: Boolean
  get() = EditorComponentEntity.editorAttr.entities(this).filterIsInstance<CancellableEditorSagaEntity>().toSet().isNotEmpty()


fun EditorEntity.cancelSagas() {
  // Cancelling each job fires its completion handler, which then removes that job's entity.
  EditorComponentEntity.editorAttr.entities(this).filterIsInstance<CancellableEditorSagaEntity>().toSet().forEach { saga ->
    saga.job.cancel()
  }
}
