package fleet.frontend.editor

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.user.currentUser
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

// Mirrors the owner tab's focused/visible/preview state into the shared layout for the editor's own user.
internal class EditorLayoutEditorSharedLayoutUpdaterClosure2x1(private val editorSharedLayout: EditorSharedLayoutEntity) : suspend (CoroutineScope) -> Unit {
  /**
   * Only the user owning the editor mirrors state, so other users never overwrite it.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    val currentUser = currentUser()
    if (editorSharedLayout.editorEntity.user == currentUser) {
      // filterNotNull drops snapshots with no layout or owner tab, leaving the last written state
      // in place.
      queryAsFlow(EditorLayoutState(editorSharedLayout)).filterNotNull().collect(SharedLayoutStateCollector(editorSharedLayout))
    }
  }
}
