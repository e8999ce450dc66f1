/*
 * Takes the true/false stream of whether the editor's tab sits in a tab group, and creates or
 * deletes the editor's shared layout to match.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.getSharedLayout
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class SharedLayoutPresenceCollector(private val editor: EditorEntity, private val user: UserEntity): FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    if (value) {
      // Skips creation when a shared layout already points at this editor, so repeated true values
      // add no duplicate.
      if (EditorSharedLayoutEntity.editorEntityAttr.entity(editor) == null) {
        change(CreateSharedLayoutChange(editor, user))
      }
    }
    else {
      val sharedEditorLayout = editor.getSharedLayout()
      if (sharedEditorLayout != null) {
        change(DeleteSharedLayoutChange(sharedEditorLayout))
      }
    }
  }
}
