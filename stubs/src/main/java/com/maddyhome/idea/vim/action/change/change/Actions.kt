// Stand-in for the Vim engine's change.change commands.
package com.maddyhome.idea.vim.action.change.change

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.action.VisualOperatorAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.state.mode.Mode

class AutoIndentLinesVisualAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCaseLowerMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCaseLowerVisualAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCaseToggleCharacterAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> val end = minOf(c.getOffset() + n, Text.lineEnd(e, c.getOffset())); val s = e.text().subSequence(c.getOffset(), end).map { if (it.isUpperCase()) it.lowercaseChar() else it.uppercaseChar() }.joinToString(""); if (e is MutableVimEditor && end > c.getOffset()) { e.replaceString(c.getOffset(), end, s); c.moveToOffsetNative(minOf(end, Text.lastChar(e, Text.line(e, c.getOffset())))); true } else false }.any { it }
  }
}

class ChangeCaseToggleMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCaseToggleVisualAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCaseUpperMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCaseUpperVisualAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCharacterAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeCharactersAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.delete(e, c.getOffset(), minOf(c.getOffset() + n, Text.lineEnd(e, c.getOffset()))) }.any { it }.also { e.mode = Mode.INSERT }
  }
}

class ChangeEndOfLineAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.delete(e, c.getOffset(), Text.lineEnd(e, c.getOffset())) }.any { it }.also { e.mode = Mode.INSERT }
  }
}

class ChangeLineAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> val s = Text.firstNonBlank(e, Text.line(e, c.getOffset())); Text.delete(e, s, Text.lineEnd(e, c.getOffset())) }.any { it }.also { e.mode = Mode.INSERT }
  }
}

class ChangeMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ChangeReplaceAction : UnsupportedAction(Command.Type.CHANGE)

/** `c` in visual mode: the selected text (of whole lines, the lines' text) goes, and insert mode starts in its place. */
class ChangeVisualAction : VisualOperatorAction(Command.Type.CHANGE, then = { Mode.INSERT }) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = Text.delete(editor, start, end)
}

class ChangeVisualLinesAction : VisualOperatorAction(Command.Type.CHANGE, lines = true, then = { Mode.INSERT }) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = Text.delete(editor, start, end)
}

class ChangeVisualLinesEndAction : UnsupportedAction(Command.Type.CHANGE)

class ReformatCodeMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ReformatCodeVisualAction : UnsupportedAction(Command.Type.CHANGE)
