/*
 * Applies an editor mutation to the terminal's editor state and stores the result in
 * TerminalStateImpl, always returning UpdateNothing. A mutation that throws is dropped and the
 * state is left as it was. A changed, non-empty primary selection is copied to the clipboard when
 * the terminalCopyOnSelection setting is on.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.substring
import andel.text.isNotEmpty

import fleet.common.settings.querySettingsKey
import fleet.frontend.clipboard.putToClipboard
import fleet.util.async.catching

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.selects.SelectBuilder

import elnovia.windowManagement.extensions.windowManager

internal class TerminalStateUpdateTerminalStateClosure2x4x1x4(private val terminalStateImpl: TerminalStateImpl,
                                                              private val selectClause: SelectBuilder<UpdateType>,
                                                              private val prevEditor: SimpleEditorState)
  : suspend ((MutableEditor) -> Unit) -> UpdateType {

  override suspend fun invoke(mutator: (MutableEditor) -> Unit): UpdateType {
    // The state is read before mutating, and only its editor state is replaced at the end.
    val newState = terminalStateImpl.currentState
    val newEditorStateOrFailure = runCatching {
      mutate(prevEditor, mutator)
    }
    val newEditorState = newEditorStateOrFailure.getOrNull() ?: return UpdateType.UpdateNothing
    val newSelection = newEditorState.multiCaret.primaryCaret.selection
    val previousSelection = prevEditor.multiCaret.primaryCaret.selection

    // Copying needs all three: a non-empty selection, a selection that differs from the previous
    // one, and the setting turned on.
    if (newSelection.isNotEmpty() &&
        newSelection != previousSelection &&
        querySettingsKey(terminalCopyOnSelection)
    ) {
      catching {
        val wm = coroutineContext.windowManager
        val selectionText = substring(newEditorState.document.text, newSelection)
        putToClipboard(wm, selectionText)
      }.onFailure {
        log.warn(it, "Cannot copy selection to clipboard")
      }
    }

    terminalStateImpl.currentState = newState.copy(simpleEditorState = newEditorState)
    return UpdateType.UpdateNothing
  }
}
