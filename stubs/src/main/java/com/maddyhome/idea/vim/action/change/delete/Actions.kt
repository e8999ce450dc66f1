// Stand-in for the Vim engine's change.delete commands.
package com.maddyhome.idea.vim.action.change.delete

import com.maddyhome.idea.vim.action.OperatorAction
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.action.VisualOperatorAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments

class DeleteCharacterAction : SimpleAction(Command.Type.DELETE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.cut(e, c.getOffset(), minOf(c.getOffset() + n, Text.lineEnd(e, c.getOffset()))) }.any { it }
  }
}

class DeleteCharacterLeftAction : SimpleAction(Command.Type.DELETE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.cut(e, maxOf(c.getOffset() - n, Text.lineStart(e, c.getOffset())), c.getOffset()) }.any { it }
  }
}

class DeleteCharacterRightAction : SimpleAction(Command.Type.DELETE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    val done = e.carets().map { c -> Text.cut(e, c.getOffset(), minOf(c.getOffset() + n, Text.lineEnd(e, c.getOffset()))) }.any { it }
    // the caret stays on the line's last character (the deleted one may have been it)
    for (c in e.carets()) Text.lastChar(e, Text.line(e, c.getOffset())).let { last -> if (c.getOffset() > last) c.moveToOffsetNative(last) }
    return done
  }
}

class DeleteEndOfLineAction : SimpleAction(Command.Type.DELETE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.cut(e, c.getOffset(), Text.lineEnd(e, c.getOffset())) }.any { it }.also { Text.toLastChar(e) }
  }
}

class DeleteMotionAction : OperatorAction(Command.Type.DELETE) {
  override fun apply(editor: VimEditor, start: Int, end: Int): Boolean = Text.delete(editor, start, end)

  // the caret stays on the line's last character (`d$` took the rest of the line from under it)
  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
    super.baseExecute(editor, context, cmd, operatorArguments).also { Text.toLastChar(editor) }
}

class DeleteVisualAction : VisualOperatorAction(Command.Type.DELETE) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean =
    if (linewise) Text.deleteLines(editor, start, end) else Text.delete(editor, start, end)
}

class DeleteVisualLinesAction : VisualOperatorAction(Command.Type.DELETE, lines = true) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = Text.deleteLines(editor, start, end)
}

class DeleteVisualLinesEndAction : VisualOperatorAction(Command.Type.DELETE, lines = true) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = Text.deleteLines(editor, start, end)
}
