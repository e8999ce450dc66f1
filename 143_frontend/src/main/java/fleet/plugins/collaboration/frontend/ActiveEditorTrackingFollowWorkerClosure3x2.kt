package fleet.plugins.collaboration.frontend

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Starts a tracking coroutine for every editor, each bound to the lifetime of its entity.
internal class ActiveEditorTrackingFollowWorkerClosure3x2 : suspend (List<EditorSharedLayoutEntity>) -> Unit {
  override suspend fun invoke(editorsToTrack: List<EditorSharedLayoutEntity>) {
    // The outer scope returns only after every per-editor coroutine has finished, so a failure in
    // one cancels the others.
    coroutineScope {
      editorsToTrack.forEach { editor ->
        launch {
          // Tracking for this editor runs only while its entity exists and is cut short once it is
          // retracted.
          withEntities(editor) {
            coroutineScope {
              launch(block = ActiveEditorTrackingFollowWorkerClosure3x2x1x1x1x1x1(editor))
            }
          }
        }
      }
    }
  }
}
