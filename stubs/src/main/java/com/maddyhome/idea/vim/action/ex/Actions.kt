// Stand-in for the Vim engine's ex commands.
package com.maddyhome.idea.vim.action.ex

import com.maddyhome.idea.vim.action.ModeAction
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.action.motion.search.searchFromCommandLine
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.ReturnableFromCmd

class DeleteNextCharAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class DeletePreviousCharAction : UnsupportedAction(Command.Type.OTHER_READONLY)

/** `:` opens the command line (labelled [label]), in command-line mode, where the keys go until Enter or Escape. */
open class ExEntryAction(private val label: String = ":") : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    val mode = editor.mode as? ReturnableFromCmd ?: return false
    editor.mode = Mode.CMD_LINE(mode)
    injector.commandLine.createPanel(editor, context, label, "")
    return true
  }
}

/** Closes the open command line, which goes back to the mode it was opened from; returns its text. */
private fun leaveCommandLine(): String? {
  val commandLine = injector.commandLine.getActiveCommandLine()
  val text = commandLine?.actualText
  commandLine?.close(true, true)
  return text
}

class HistoryDownAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryDownFilterAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryUpAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryUpFilterAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class LeaveCommandLineAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = leaveCommandLine() != null
}

class MoveCaretLeftAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretRightAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretToLineEnd : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretToLineStart : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveToNextWordAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveToPreviousWordAction : UnsupportedAction(Command.Type.OTHER_READONLY)

/** Enter in the command line: closes it and runs its text as an ex command, or as the search of a `/` or `?` line. */
class ProcessExEntryAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    val label = injector.commandLine.getActiveCommandLine()?.label
    val text = leaveCommandLine() ?: return false
    if (label == "/" || label == "?") return searchFromCommandLine(editor, text, if (label == "/") 1 else -1)
    return injector.vimscriptExecutor.execute(text, editor, context, skipHistory = false, indicateErrors = true)
  }
}

class ToggleInsertModeAction : ModeAction({ Mode.REPLACE })

class InsertRegisterAction : UnsupportedAction(Command.Type.OTHER_READONLY)
