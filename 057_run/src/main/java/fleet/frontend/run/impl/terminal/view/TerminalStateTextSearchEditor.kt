package fleet.frontend.run.impl.terminal.view

import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.run.impl.terminal.TerminalState

/**
 * Builds a new TextSearchEditor on every access.
 */
val TerminalState.textSearchEditor: TextSearchEditor
  get() = createTextSearchEditor(simpleEditorState, updateCommands)
