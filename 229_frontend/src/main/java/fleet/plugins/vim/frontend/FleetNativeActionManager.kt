/*
 * Supplies the Vim engine's native editor actions by wrapping Fleet editing helpers in
 * FleetVimNativeAction lambdas, each of which receives the editor, the action context and a group
 * that is passed on to the helper. The Enter, line-above and join getters build a fresh action
 * object on every access, so no state is shared between calls.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.entities
import com.maddyhome.idea.vim.api.NativeAction
import com.maddyhome.idea.vim.api.NativeActionManager
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.indent.newLineAbove
import fleet.frontend.lang.joinLines.joinLines
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

class FleetNativeActionManager : NativeActionManager {
  override val enterAction: NativeAction
    get() = FleetVimNativeAction { editor, ctx, group ->
      val editorEntity = ctx.getEditorEntity()!!
      // A popup counts as open when any component entity attached to this editor is an
      // EditorPopupEntity.
      val hasPopup = entities(EditorComponentEntity.editorAttr, editorEntity).filterIsInstance<EditorPopupEntity>().isNotEmpty()
      // An open popup gets the Enter first; the line is wrapped unless the popup stops propagation.
      val propagateEvent = if (hasPopup) {
        performAction(ctx, CommonTrigger.Confirm)
      } else null
      // With no popup, propagateEvent is null and reaches the else branch, so only an explicit
      // STOP skips wrapping.
      when (propagateEvent) {
        Propagate.STOP -> {}
        else -> editor.wrapLine(group)
      }
    }

  override val createLineAboveCaret: NativeAction
    get() = FleetVimNativeAction { editor, _, group ->
      editor.newLineAbove(group)
    }

  override val joinLines: NativeAction get() = FleetVimNativeAction { editor, _, group ->
    editor.joinLines(group)
  }

  override val indentLines: NativeAction?
    get() {
      TODOUNIT()
      return null
    }

  override val saveAll: NativeAction?
    get() {
      TODOUNIT()
      return null
    }

  override val saveCurrent: NativeAction?
    get() {
      TODOUNIT()
      return null
    }

  override val deleteAction: NativeAction?
    get() {
      TODOUNIT()
      return null
    }
}
