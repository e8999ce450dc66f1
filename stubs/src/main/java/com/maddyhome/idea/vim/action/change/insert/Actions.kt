// Stand-in for the Vim engine's change.insert commands.
package com.maddyhome.idea.vim.action.change.insert

import com.maddyhome.idea.vim.action.InsertAction
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.state.mode.Mode

class InsertAfterCursorAction : InsertAction({ e, c -> minOf(c.getOffset() + 1, Text.lineEnd(e, c.getOffset())) })

class InsertAfterLineEndAction : InsertAction({ e, c -> Text.lineEnd(e, c.getOffset()) })

class InsertAtPreviousInsertAction : InsertAction({ e, c -> c.getVimInsertStart().startOffset.coerceAtMost(e.text().length) })

class InsertBeforeCursorAction : InsertAction({ e, c -> c.getOffset() })

class InsertBeforeFirstNonBlankAction : InsertAction({ e, c -> Text.firstNonBlank(e, Text.line(e, c.getOffset())) })

/**
 * Ctrl+W in insert mode: the word before each caret goes (as `b` finds it on the caret's line), with the blanks after it;
 * blanks alone at the line's start go by themselves, and at the line's start the line break before it goes.
 */
class InsertDeletePreviousWordAction : SimpleAction(Command.Type.INSERT) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c ->
      val to = c.getOffset()
      val start = Text.lineStart(e, to)
      Text.delete(e, if (to == start) (to - 1).coerceAtLeast(0) else start + Text.wordLeft(e.text().subSequence(start, to), to - start, 1, false), to)
    }.any { it }
  }
}

class InsertEnterAction : SimpleAction(Command.Type.INSERT) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    e.carets().forEach { c -> injector.changeGroup.processEnter(e, c, ctx) }
    return true
  }
}

class InsertExitModeAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.changeGroup.processEscape(e, ctx, OperatorArguments(false, 0, e.mode))
    return true
  }
}

class InsertLineStartAction : InsertAction({ e, c -> Text.lineStart(e, c.getOffset()) })

// o and O open their line through the host's native actions (Enter at the line's end, the new line above), which indent it
class InsertNewLineAboveAction : SimpleAction(Command.Type.INSERT) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    if (e !is MutableVimEditor) return false
    e.mode = Mode.INSERT
    return injector.actionExecutor.executeAction(e, injector.nativeActionManager.createLineAboveCaret, ctx)
  }
}

class InsertNewLineBelowAction : SimpleAction(Command.Type.INSERT) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    if (e !is MutableVimEditor) return false
    e.carets().forEach { c -> c.moveToOffsetNative(Text.lineEnd(e, c.getOffset())) }
    e.mode = Mode.INSERT
    return injector.actionExecutor.executeAction(e, injector.nativeActionManager.enterAction, ctx)
  }
}

/** Ctrl+R and a register's name in insert mode: the register's text goes in at each caret (Vim's :help i_CTRL-R), the caret after it. */
class InsertRegisterAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.INSERT
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val name = (cmd.argument as? Argument.Character)?.character ?: return false
    val text = injector.registerGroup.getRegister(name)?.text ?: return false
    if (editor !is MutableVimEditor) return false
    for (c in editor.carets()) {
      val at = c.getOffset()
      editor.insertText(c, at, text)
      editor.findLastVersionOfCaret(c)?.moveToOffsetNative(at + text.length)
    }
    return true
  }
}
