/*
 * Handles an Enter press as a callable that gets the mutable editor, action context and undo group
 * key. It resolves the editor entity, offers Confirm to any popup bound to that editor, and
 * otherwise wraps the line under the given undo group.
 */
package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.EditorEntity
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.lang.enterHandler.wrapLine
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

internal class FleetNativeActionManagerEnterActionClosure : (MutableEditor, ActionContext, FleetVimUndoGroupKey) -> Unit {
  override fun invoke(mutableEditor: MutableEditor, actionContext: ActionContext, undoGroupKey: FleetVimUndoGroupKey) {
    val editor: EditorEntity = actionContext.getEditorEntity()!!
    // A popup attached to this editor gets to confirm first; only wrap the line if it did not stop propagation
    val editorPopupPropagate = editor.lookup(EditorPopupEntity::editor)
      .takeIf { it.isNotEmpty() }
      ?.let {
        actionContext.performAction(CommonTrigger.Confirm)
      }
    // With no popup the value is null, which is not STOP, so the line is wrapped.
    if (editorPopupPropagate != Propagate.STOP) {
      mutableEditor.wrapLine(undoGroupKey)
    }
  }
}
