/*
 * Writes an editor state back by copying the input state, leaving the original unchanged; this is
 * the inverse of TerminalOverlayTerminalOverlayInputEditorStateClosure's read.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState

internal object TerminalOverlayTerminalOverlayInputEditorStateClosure2 : (TerminalOverlayInputState, SimpleEditorState) -> TerminalOverlayInputState {
  override fun invoke(inputState: TerminalOverlayInputState, editorState: SimpleEditorState): TerminalOverlayInputState =
    inputState.copy(editorState = editorState)
}
