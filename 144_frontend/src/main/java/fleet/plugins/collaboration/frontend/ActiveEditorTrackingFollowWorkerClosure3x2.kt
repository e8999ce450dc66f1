/*
 * Tracks each given editor layout concurrently, with one child coroutine per layout.
 */
package fleet.plugins.collaboration.frontend

import fleet.frontend.layout.EditorSharedLayoutEntity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class ActiveEditorTrackingFollowWorkerClosure3x2 : suspend (List<EditorSharedLayoutEntity>) -> Unit {
  override suspend fun invoke(editorsToTrack: List<EditorSharedLayoutEntity>) {
    // coroutineScope keeps invoke suspended until every launched job completes, and a failure in
    // one cancels the others. An empty list returns at once.
    coroutineScope {
      for (editor in editorsToTrack) {
        launch(block = ActiveEditorTrackingFollowWorkerClosure3x2x1x1(editor))
      }
    }
  }
}
