/*
 * Records the given focus flag on an editor and always marks it visible, but only if the editor
 * still exists.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.kernel.SharedChangeScope

internal class EditorEntityViewEditorEntityViewClosure3x1x1x1(private val editor: EditorEntity, private val focused: Boolean) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    if (editor.exists()) {
      scope.set(editor, EditorEntity.focusedAttr, focused)
      scope.set(editor, EditorEntity.visibleAttr, true)
    }
  }
}
