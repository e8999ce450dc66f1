/*
 * Links a running coroutine to an editor by storing a db entity that holds its job, so other code
 * can check whether the editor is busy or cancel every such job. The entity is created when
 * registration runs and deleted once the job completes.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.EditorEntity
import fleet.frontend.FrontendPlugin
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.coroutineContext

suspend fun <T> withEditorCancellation(
  editor: EditorEntity,
  cancelOnEdit: Boolean = true,
  body: suspend CoroutineScope.() -> T,
): T =
  coroutineScope {
    // UNDISPATCHED runs registration in the caller's thread up to its first suspension, so the
    // entity exists before body starts.
    val result = async(start = CoroutineStart.UNDISPATCHED) {
      registerAsEditorCancellableSaga(editor, cancelOnEdit)
      body()
    }
    result.await()
  }


suspend fun registerAsEditorCancellableSaga(editor: EditorEntity, cancelOnEdit: Boolean = true): CancellableEditorSagaEntity {
  val jobId: UID = UID.random()
  // Throws if the coroutine context holds no Job.
  val currentJob = coroutineContext[Job]!!
  val frontendScope = findPluginScope(FrontendPlugin)

  // Once the job finishes, drop its saga entity from the db
  currentJob.invokeOnCompletion {
    // Deletion is launched as a saga because the completion handler itself cannot suspend.
    frontendScope.saga {
      lookupOne(CancellableEditorSagaEntity::jobId, jobId)?.let { saga ->
        change {
          delete(saga)
        }
      }
    }
  }

  return change {
    new(CancellableEditorSagaEntity::class) {
      this.jobId = jobId
      this.job = currentJob
      this.cancelOnEdit = cancelOnEdit
      this.editor = editor
      this.document = editor.document
    }
  }
}


val EditorEntity.isBusy: Boolean
  get() {
    return lookup(CancellableEditorSagaEntity::editor).isNotEmpty()
  }


fun EditorEntity.cancelSagas() {
  for (saga in lookup(CancellableEditorSagaEntity::editor)) {
    saga.job.cancel()
  }
}
