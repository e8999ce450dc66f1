/*
 * Opens a local editor view for another user's shared editor. For such an editor, a live query
 * watches whether any shared layout points at it. Each time the answer is true and the document
 * has no editor layouts yet, it navigates to the editor's current location in the last focused
 * window, focused and not as a preview.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import fleet.kernel.isShared
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope

// Opens an editor view once a shared layout appears for another user's shared editor
internal class EditorLayoutEditorLayoutProducerClosure3x1(private val user: UserEntity) : suspend (CoroutineScope, EditorEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, editor: EditorEntity) {
    // Editors owned by this user, or editors that are not shared, return at once without starting
    // the query.
    if (editor.user != user && editor.isShared) {
      queryAsFlow {
        lookupImpl(
          DbContext.threadBound.impl,
          EditorSharedLayoutEntity::editorEntity,
          editor,
          EditorSharedLayoutEntity::class
        ).any()
      }.collect { hasAny: Boolean ->
        if (hasAny && !editor.document.hasEditorLayouts) {
          navigate(editorViewTypeId, currentLocation(editor), ShowOpts(focus = true, preview = false, window = lastFocusedWindow()))
        }
      }
    }
  }
}
