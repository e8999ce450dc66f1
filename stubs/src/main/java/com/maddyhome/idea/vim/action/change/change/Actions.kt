// Stand-in for the Vim engine's change.change commands.
package com.maddyhome.idea.vim.action.change.change

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.OperatorAction
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.action.VisualOperatorAction
import com.maddyhome.idea.vim.action.ex.ExEntryAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

/** `=` in visual mode: the selected lines are indented again as with `=` and a motion; visual mode ends with the caret on the first one's first non-blank. */
class AutoIndentLinesVisualAction : VisualOperatorAction(Command.Type.CHANGE, lines = true) {
  private var context: ExecutionContext? = null

  override val keepsText: Boolean get() = false

  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean =
    true.also { injector.changeGroup.autoIndentRange(editor, editor.primaryCaret(), context ?: return false, TextRange(start, end)) }

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    this.context = context
    return super.baseExecute(editor, context, cmd, operatorArguments).also {
      for (c in editor.carets()) c.moveToOffsetNative(Text.firstNonBlank(editor, Text.line(editor, c.getOffset())))
    }
  }
}

/** Gives each character of [start, end) the case [case] gives it. */
private fun changeCase(e: VimEditor, start: Int, end: Int, case: (Char) -> Char): Boolean {
  if (e !is MutableVimEditor || start >= end) return false
  e.replaceString(start, end, e.text().subSequence(start, end).map(case).joinToString(""))
  return true
}

private fun toggleCase(c: Char): Char = if (c.isUpperCase()) c.lowercaseChar() else c.uppercaseChar()

/** `g~`, `gu`, `gU` with a motion: the case of the text it goes over changes, kept in no register. */
abstract class ChangeCaseMotionAction(private val case: (Char) -> Char) : OperatorAction(Command.Type.CHANGE) {
  override val keepsText: Boolean get() = false

  override fun apply(editor: VimEditor, start: Int, end: Int): Boolean = changeCase(editor, start, end, case)
}

/** `~`, `u`, `U` in visual mode: the case of the selected text changes, kept in no register. */
abstract class ChangeCaseVisualAction(private val case: (Char) -> Char) : VisualOperatorAction(Command.Type.CHANGE) {
  override val keepsText: Boolean get() = false

  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = changeCase(editor, start, end, case)
}

class ChangeCaseLowerMotionAction : ChangeCaseMotionAction(Char::lowercaseChar)

class ChangeCaseLowerVisualAction : ChangeCaseVisualAction(Char::lowercaseChar)

class ChangeCaseToggleCharacterAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> val end = minOf(c.getOffset() + n, Text.lineEnd(e, c.getOffset())); val s = e.text().subSequence(c.getOffset(), end).map { if (it.isUpperCase()) it.lowercaseChar() else it.uppercaseChar() }.joinToString(""); if (e is MutableVimEditor && end > c.getOffset()) { e.replaceString(c.getOffset(), end, s); c.moveToOffsetNative(minOf(end, Text.lastChar(e, Text.line(e, c.getOffset())))); true } else false }.any { it }
  }
}

class ChangeCaseToggleMotionAction : ChangeCaseMotionAction(::toggleCase)

class ChangeCaseToggleVisualAction : ChangeCaseVisualAction(::toggleCase)

class ChangeCaseUpperMotionAction : ChangeCaseMotionAction(Char::uppercaseChar)

class ChangeCaseUpperVisualAction : ChangeCaseVisualAction(Char::uppercaseChar)

/** `r` and a character: the count's characters from the caret become it (none when the line has fewer); the caret stands on the last. */
class ChangeCharacterAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.CHANGE
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val char = (cmd.argument as? Argument.Character)?.character ?: return false
    return editor.carets().map { c ->
      val end = c.getOffset() + cmd.count
      if (editor !is MutableVimEditor || end > Text.lineEnd(editor, c.getOffset())) return@map false
      editor.replaceString(c.getOffset(), end, char.toString().repeat(cmd.count))
      c.moveToOffsetNative(end - 1)
      true
    }.any { it }
  }
}

class ChangeCharactersAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.cut(e, c.getOffset(), minOf(c.getOffset() + n, Text.lineEnd(e, c.getOffset()))) }.any { it }.also { e.mode = Mode.INSERT }
  }
}

class ChangeEndOfLineAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> Text.cut(e, c.getOffset(), Text.lineEnd(e, c.getOffset())) }.any { it }.also { e.mode = Mode.INSERT }
  }
}

class ChangeLineAction : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return e.carets().map { c -> val s = Text.firstNonBlank(e, Text.line(e, c.getOffset())); Text.yank(e, Text.lineStart(e, s), Text.lineEnd(e, s), SelectionType.LINE_WISE); Text.delete(e, s, Text.lineEnd(e, c.getOffset())).also { c.moveToOffsetNative(s) } }.any { it }.also { e.mode = Mode.INSERT }
  }
}

/**
 * `c` with a motion or text object: the text goes and insert mode starts in its place; `cw` on a word changes to the
 * word's end, as `ce` does but from the caret's own word (the blanks after it stay); `cc` the count's lines' text from the
 * first non-blank, the lines joined into one.
 */
class ChangeMotionAction : OperatorAction(Command.Type.CHANGE) {
  override fun apply(editor: VimEditor, start: Int, end: Int): Boolean = true.also { Text.delete(editor, start, end) }

  override fun applyLines(editor: VimEditor, start: Int, end: Int): Boolean = apply(editor, Text.firstNonBlank(editor, Text.line(editor, start)), end)

  override fun end(editor: VimEditor, caret: ImmutableVimCaret, motion: MotionAction, cmd: Command): Int {
    val text = editor.text()
    val from = caret.getOffset()
    val big = motion is MotionBigWordRightAction
    if ((big || motion is MotionWordRightAction) && from < text.length && !text[from].isWhitespace()) return Text.wordEndRight(text, from - 1, cmd.count, big) + 1
    return super.end(editor, caret, motion, cmd)
  }

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val done = super.baseExecute(editor, context, cmd, operatorArguments)
    if (done && (cmd.argument as? Argument.Motion)?.motion !is ExEntryAction) editor.mode = Mode.INSERT
    return done
  }
}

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
