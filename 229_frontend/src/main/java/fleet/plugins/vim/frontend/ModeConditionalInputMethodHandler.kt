package fleet.plugins.vim.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpRect

import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode

import fleet.compose.foundation.FocusDataContext

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.FocusNode

/**
 * This is a special InputMethodHandler which delegates to the provided [delegateInputMethodHandler] only
 * when the current mode of the fleetVimStateMachine is INSERT, REPLACE, SELECT or CMD_LINE. Otherwise, it provides
 * a handler which does nothing.
 */
internal data class ModeConditionalInputMethodHandler(
  val fleetVimStateMachine: VimStateMachine,
  val delegateInputMethodHandler: InputMethodHandler,
) : InputMethodHandler {

  @Composable
  override fun ElnoviaContext.invoke(
    editorId: EditorID,
    editorData: EditorData,
    editorModel: EditorModel,
    focusNode: FocusNode,
    viewport: EditorViewport,
    parentBounds: DpRect
  ): FocusDataContext.() -> Unit {
    // The mode is read on every invoke call, so a mode change picks the handler again.
    return when (fleetVimStateMachine.mode) {
      is Mode.NORMAL, is Mode.VISUAL, is Mode.OP_PENDING -> {
        // Input is ignored in these modes
        closure {

        }
      }

      // The when has no else branch, so it must list every Mode case.
      Mode.INSERT, Mode.REPLACE, is Mode.SELECT, is Mode.CMD_LINE -> with(delegateInputMethodHandler) {
        invoke(editorId, editorData, editorModel, focusNode, viewport, parentBounds)
      }

    }
  }
}
