// Stand-in for the Vim engine's ex commands.
package com.maddyhome.idea.vim.action.ex

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.motion.search.searchFromCommandLine
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCommandLine
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.ReturnableFromCmd

/**
 * Runs [edit] with the open command line, its text and its caret (on the text), as the command line's own editing keys
 * do (Vim's :help cmdline-editing); false when none is open.
 */
private fun editCommandLine(edit: (VimCommandLine, String, Int) -> Boolean): Boolean {
  val line = injector.commandLine.getActiveCommandLine() ?: return false
  val text = line.actualText
  return edit(line, text, line.caret.offset.coerceIn(0, text.length))
}

/** Sets the command line's text to [text] (kept as the text typed, which the history filters by, unless [typed] is false) and its caret at [caret]. */
private fun VimCommandLine.set(text: String, caret: Int, typed: Boolean = true): Boolean {
  setText(text, typed)
  this.caret.offset = caret
  return true
}

/** `<Del>` in the command line: the character under the caret goes; at the end, the one before it. */
class DeleteNextCharAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = editCommandLine { line, text, at ->
    val i = if (at < text.length) at else at - 1
    i >= 0 && line.set(text.removeRange(i, i + 1), i)
  }
}

/** Backspace and Ctrl+H in the command line: the character before the caret goes; in an empty command line they close it. */
class DeletePreviousCharAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = editCommandLine { line, text, at ->
    if (text.isEmpty()) leaveCommandLine() != null else at > 0 && line.set(text.removeRange(at - 1, at), at - 1)
  }
}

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

/**
 * The history keys of the command line ([direction] -1 older, 1 newer): the command line takes the next entry of its
 * history (of commands, or of search patterns), with [filter] the next one that starts with the text typed (Up and Down);
 * past the newest one, the text typed comes back.
 */
abstract class HistoryAction(private val direction: Int, private val filter: Boolean) : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = editCommandLine { line, text, _ ->
    val entries = injector.historyGroup.getEntries(line.historyType, 0, 0)
    // while no entry is shown, the text as it stands is the text typed
    if (line.histIndex >= entries.size) line.lastEntry = text
    val typed = line.lastEntry
    var i = line.histIndex
    do i += direction while (i in entries.indices && filter && !entries[i].entry.startsWith(typed))
    when {
      i in entries.indices -> line.set(entries[i].entry, entries[i].entry.length, typed = false).also { line.histIndex = i }
      i == entries.size && line.histIndex != i -> line.set(typed, typed.length, typed = false).also { line.histIndex = i }
      else -> false
    }
  }
}

class HistoryDownAction : HistoryAction(1, filter = false)

class HistoryDownFilterAction : HistoryAction(1, filter = true)

class HistoryUpAction : HistoryAction(-1, filter = false)

class HistoryUpFilterAction : HistoryAction(-1, filter = true)

class LeaveCommandLineAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = leaveCommandLine() != null
}

/** The command line's caret keys: the caret goes where [to] puts it on the text (at least its start, at most its end). */
abstract class MoveCommandLineCaretAction(private val to: (text: String, at: Int) -> Int) : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = editCommandLine { line, text, at ->
    line.caret.offset = to(text, at).coerceIn(0, text.length)
    true
  }
}

class MoveCaretLeftAction : MoveCommandLineCaretAction({ _, at -> at - 1 })

class MoveCaretRightAction : MoveCommandLineCaretAction({ _, at -> at + 1 })

class MoveCaretToLineEnd : MoveCommandLineCaretAction({ text, _ -> text.length })

class MoveCaretToLineStart : MoveCommandLineCaretAction({ _, _ -> 0 })

// Shift or Ctrl with Right and Left: one WORD (a run of non-blanks) right, to the next one's start or the end, or left, to its start
class MoveToNextWordAction : MoveCommandLineCaretAction({ text, at ->
  var i = at
  while (i < text.length && !text[i].isWhitespace()) i++
  while (i < text.length && text[i].isWhitespace()) i++
  i
})

class MoveToPreviousWordAction : MoveCommandLineCaretAction({ text, at ->
  var i = at
  while (i > 0 && text[i - 1].isWhitespace()) i--
  while (i > 0 && !text[i - 1].isWhitespace()) i--
  i
})

/** Enter in the command line: closes it and runs its text as an ex command, or as the search of a `/` or `?` line. */
class ProcessExEntryAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    val label = injector.commandLine.getActiveCommandLine()?.label
    val text = leaveCommandLine() ?: return false
    if (label == "/" || label == "?") return searchFromCommandLine(editor, text, if (label == "/") 1 else -1)
    return injector.vimscriptExecutor.execute(text, editor, context, skipHistory = false, indicateErrors = true)
  }
}

/** `<Insert>` in the command line toggles its typing between insert and overstrike; the editor's mode stays as it is. */
class ToggleInsertModeAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean = editCommandLine { line, _, _ -> line.toggleReplaceMode(); true }
}

/** Ctrl+R and a register's name in the command line: the register's text goes in at the caret, the caret after it. */
class InsertRegisterAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.OTHER_READONLY
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val name = (cmd.argument as? Argument.Character)?.character ?: return false
    val register = injector.registerGroup.getRegister(name)?.text ?: return false
    return editCommandLine { line, text, at -> line.set(text.substring(0, at) + register + text.substring(at), at + register.length) }
  }
}
