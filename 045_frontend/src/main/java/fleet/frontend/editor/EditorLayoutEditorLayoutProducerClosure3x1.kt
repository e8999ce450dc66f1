/*
 * Opens an editor that another user has shared. It watches whether any shared layout refers to
 * that editor. When one does and the document has no editor layout yet, it navigates to the
 * editor's current location in the last focused window with focus and no preview. The whole body
 * runs inside durable.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.entities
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
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class EditorLayoutEditorLayoutProducerClosure3x1(private val user: UserEntity) : suspend (CoroutineScope, EditorEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, originEditor: EditorEntity) {
    durable {
      // Editors owned by this user, and editors that are not shared, are skipped without starting
      // the query.
      if (originEditor.user != user && originEditor.isShared()) {
        queryAsFlow {
          entities(EditorSharedLayoutEntity.editorEntityAttr, originEditor).any()
        }.collect { hasSharings ->
          if (hasSharings) {
            // This is checked again on every emission, so a document already shown in a layout is
            // not opened a second time.
            if (!originEditor.document.hasEditorLayouts) {
              navigate(editorViewTypeId, originEditor.currentLocation(),
                       ShowOpts(requestFocus = true, preview = false, windowEntity = lastFocusedWindow()))
            }
          }
        }
      }
    }
  }
}
