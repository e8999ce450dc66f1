package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.kernel.isShared
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope

// Creates or deletes the editor's shared layout depending on whether its tab is in a tab group.
internal class EditorLayoutEditorSharedLayoutProducerClosure2x1(private val editor: EditorEntity,
                                                                 private val user: UserEntity) : suspend (CoroutineScope) -> Unit {
  /**
   * Runs only for the editor's own user on a shared editor; otherwise returns at once without
   * collecting.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    if (editor.user == user && editor.isShared()) {
      // Collection suspends for as long as the query flow runs, creating or deleting on each
      // change of the boolean.
      queryAsFlow(EditorHasTabGroup(editor)).collect(SharedLayoutPresenceCollector(editor, user))
    }
  }
}
