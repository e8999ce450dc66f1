/*
 * Reads the editor state out of a TerminalOverlayInputState, ignoring the closure context, for use
 * where a getter function is expected.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState

import elnovia.ClosureContext

internal object TerminalOverlayTerminalOverlayInputEditorStateClosure : (ClosureContext, TerminalOverlayInputState) -> SimpleEditorState {
  override fun invoke(context: ClosureContext, inputState: TerminalOverlayInputState): SimpleEditorState = inputState.editorState
}
