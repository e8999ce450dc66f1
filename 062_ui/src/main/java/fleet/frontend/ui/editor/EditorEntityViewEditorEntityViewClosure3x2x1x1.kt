/*
 * Clears both focus and visibility on an editor, skipping any editor that no longer exists.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.kernel.SharedChangeScope

internal class EditorEntityViewEditorEntityViewClosure3x2x1x1(private val editor: EditorEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    if (editor.exists()) {
      scope.set(editor, EditorEntity.focusedAttr, false)
      scope.set(editor, EditorEntity.visibleAttr, false)
    }
  }
}
