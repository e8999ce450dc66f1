// Stand-in for the Vim engine's change.shift commands.
package com.maddyhome.idea.vim.action.change.shift

import com.maddyhome.idea.vim.action.OperatorAction
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.VisualOperatorAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.TextRange

/**
 * `>`, `<` with a motion, or doubled (`>>`, `<<`) for the count's lines: each line of the range that is not empty moves
 * right by the editor's indent, or left by up to one (a leading tab counts as one); the register keeps nothing, and the
 * caret goes to its line's first non-blank.
 */
abstract class ShiftMotionAction(private val right: Boolean) : OperatorAction(Command.Type.CHANGE) {
  override val keepsText: Boolean get() = false

  // the lines from the caret's to the one the motion goes to (`>j` two)
  override fun apply(editor: VimEditor, start: Int, end: Int): Boolean = applyLines(editor, start, end)

  override fun applyLines(editor: VimEditor, start: Int, end: Int): Boolean = shiftLines(editor, start, end, right)

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
    super.baseExecute(editor, context, cmd, operatorArguments).also { toFirstNonBlank(editor) }
}

/** `>`, `<` in visual mode: the selected lines shift as with a motion; visual mode ends with the caret on the first non-blank. */
abstract class ShiftVisualAction(private val right: Boolean) : VisualOperatorAction(Command.Type.CHANGE, lines = true) {
  override val keepsText: Boolean get() = false

  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = shiftLines(editor, start, end, right)

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
    super.baseExecute(editor, context, cmd, operatorArguments).also { toFirstNonBlank(editor) }
}

private fun toFirstNonBlank(editor: VimEditor) {
  for (c in editor.carets()) c.moveToOffsetNative(Text.firstNonBlank(editor, Text.line(editor, c.getOffset())))
}

/** Shifts each line of [start, end] that is not empty right by the editor's indent, or left by up to one. */
private fun shiftLines(editor: VimEditor, start: Int, end: Int, right: Boolean): Boolean {
  if (editor !is MutableVimEditor) return false
  val size = editor.indentConfig.getIndentSize(1)
  var done = false
  // from the last line up, so that the offsets of the lines above stay
  for (line in Text.line(editor, end) downTo Text.line(editor, start)) {
    val from = editor.getLineStartOffset(line)
    val text = editor.text()
    if (from == editor.getLineEndOffset(line)) continue
    if (right) editor.replaceString(from, from, editor.indentConfig.createIndentBySize(size))
    else {
      val blanks = if (text[from] == '\t') 1 else (0 until size).takeWhile { from + it < text.length && text[from + it] == ' ' }.size
      if (blanks == 0) continue
      Text.delete(editor, from, from + blanks)
    }
    done = true
  }
  return done
}

/**
 * `=` with a motion, or doubled (`==`) for the count's lines: the lines are indented again as the editor's own re-indent
 * does (the host's autoIndentRange, which leaves a file whose language has no indenter as it is); the register keeps
 * nothing, and the caret goes to the first line's first non-blank.
 */
class AutoIndentMotionAction : OperatorAction(Command.Type.CHANGE) {
  private var context: ExecutionContext? = null

  override val keepsText: Boolean get() = false

  // the lines from the caret's to the one the motion goes to, less one that it reaches only at its start
  override fun apply(editor: VimEditor, start: Int, end: Int): Boolean = applyLines(editor, start, maxOf(start, end - 1))

  override fun applyLines(editor: VimEditor, start: Int, end: Int): Boolean =
    true.also { injector.changeGroup.autoIndentRange(editor, editor.primaryCaret(), context ?: return false, TextRange(start, end)) }

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    this.context = context
    return super.baseExecute(editor, context, cmd, operatorArguments)
  }
}

/**
 * Ctrl+T, Ctrl+D in insert mode: the indent of each caret's line grows to the next multiple of the editor's indent, or
 * shrinks to the one before (as Vim rounds it); the caret stays on its character, or goes to the end of the indent it stood in.
 */
abstract class ShiftLinesAction(private val right: Boolean) : SimpleAction(Command.Type.INSERT) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    if (editor !is MutableVimEditor) return false
    val size = editor.indentConfig.getIndentSize(1)
    for (caret in editor.carets()) {
      val offset = caret.getOffset()
      val start = Text.lineStart(editor, offset)
      val text = editor.text()
      var end = start
      var width = 0
      while (end < text.length && (text[end] == ' ' || text[end] == '\t')) width = if (text[end++] == '\t') width + 8 - width % 8 else width + 1
      val indent = editor.indentConfig.createIndentBySize(if (right) (width / size + 1) * size else maxOf(0, (width - 1) / size * size))
      editor.replaceString(start, end, indent)
      caret.moveToOffsetNative(if (offset >= end) offset + indent.length - (end - start) else start + indent.length)
    }
    return true
  }
}

class ShiftLeftLinesAction : ShiftLinesAction(right = false)

class ShiftLeftMotionAction : ShiftMotionAction(right = false)

class ShiftLeftVisualAction : ShiftVisualAction(right = false)

class ShiftRightLinesAction : ShiftLinesAction(right = true)

class ShiftRightMotionAction : ShiftMotionAction(right = true)

class ShiftRightVisualAction : ShiftVisualAction(right = true)
