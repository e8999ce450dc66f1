// Stand-in for the Vim engine's copy commands.
package com.maddyhome.idea.vim.action.copy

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
import com.maddyhome.idea.vim.state.mode.SelectionType

/**
 * Puts the unnamed register (or the one named by `"` before the command) [count] times: its lines below ([after]) or
 * above the caret's line, the caret on the first non-blank of the first put line; its characters after or at the caret,
 * the caret on the last put character; with [caretAfter] (`gp`, `gP`) the caret goes just after the put text (to the
 * start of the line after put lines, or of the last line); with [indent] (`]p`, `[p`) put lines take the caret line's indent.
 */
private fun put(e: VimEditor, count: Int, after: Boolean, caretAfter: Boolean = false, indent: Boolean = false): Boolean {
  val name = injector.registerGroup.selectedRegister ?: '"'
  injector.registerGroup.selectedRegister = null
  val register = injector.registerGroup.getRegister(name) ?: return false
  if (e !is MutableVimEditor) return false
  for (c in e.carets()) {
    val offset = c.getOffset()
    var text = register.text.repeat(count)
    if (register.type == SelectionType.LINE_WISE) {
      val line = Text.line(e, offset)
      if (indent) text = indented(e, text, line)
      val lineEnd = e.getLineEndOffset(line)
      // below the last line of a text with no final line break: the break goes before the lines
      if (!after) e.insertText(c, e.getLineStartOffset(line), text)
      else if (lineEnd < e.text().length) e.insertText(c, lineEnd + 1, text)
      else e.insertText(c, lineEnd, "\n" + text.removeSuffix("\n"))
      val first = if (after) line + 1 else line
      c.moveToOffsetNative(if (caretAfter) e.getLineStartOffset(minOf(first + text.count { it == '\n' }, Text.lineCount(e) - 1)) else Text.firstNonBlank(e, first))
    }
    else {
      val at = if (after) minOf(offset + 1, Text.lineEnd(e, offset)) else offset
      e.insertText(c, at, text)
      c.moveToOffsetNative(at + text.length - if (caretAfter) 0 else 1)
    }
  }
  return true
}

/** [text]'s lines, their indent moved by as many columns as make its first line's that of [line] (a tab to the next of 8); empty lines stay empty. */
private fun indented(e: VimEditor, text: String, line: Int): String {
  fun width(s: CharSequence) = s.takeWhile { it == ' ' || it == '\t' }.fold(0) { w, c -> if (c == '\t') w + 8 - w % 8 else w + 1 }
  val by = width(e.text().subSequence(e.getLineStartOffset(line), e.getLineEndOffset(line))) - width(text)
  return text.split('\n').joinToString("\n") { if (it.isEmpty()) it else e.createIndentBySize(maxOf(0, width(it) + by)) + it.trimStart(' ', '\t') }
}

class PutTextAfterCursorAction : SimpleAction(Command.Type.PASTE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = put(e, n, after = true)
}

class PutTextAfterCursorActionMoveCursor : SimpleAction(Command.Type.PASTE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = put(e, n, after = true, caretAfter = true)
}

class PutTextAfterCursorNoIndentAction : SimpleAction(Command.Type.PASTE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = put(e, n, after = true, indent = true)
}

class PutTextBeforeCursorAction : SimpleAction(Command.Type.PASTE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = put(e, n, after = false)
}

class PutTextBeforeCursorActionMoveCursor : SimpleAction(Command.Type.PASTE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = put(e, n, after = false, caretAfter = true)
}

class PutTextBeforeCursorNoIndentAction : SimpleAction(Command.Type.PASTE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = put(e, n, after = false, indent = true)
}

/**
 * `p` and `P` in visual mode: the unnamed register (or the one named by `"` before the command) takes the selection's place
 * (linewise text on lines of its own), `p` keeping the replaced text in the unnamed register, `P` keeping it nowhere; the
 * caret on the last put character, or on the first non-blank of the first put line. With [caretAfter] (`gp`, `gP`) the
 * caret goes just after the put text (to the start of the line after put lines, or of the last line); with [indent] (`]p`,
 * `[p`, `]P`, `[P`) put lines take the indent of the line they go to once the selection is out (the one after a linewise
 * selection, or before it at the text's end; a characterwise selection's own).
 */
abstract class PutVisualTextAction(private val keep: Boolean, private val caretAfter: Boolean = false, private val indent: Boolean = false) :
  VisualOperatorAction(Command.Type.PASTE) {
  private var register: com.maddyhome.idea.vim.register.Register? = null
  private var caretAt = -1

  override val keepsText: Boolean get() = keep

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    // the register is read before the selection is kept in the unnamed one
    register = injector.registerGroup.getRegister(injector.registerGroup.selectedRegister ?: '"')
    injector.registerGroup.selectedRegister = null
    return super.baseExecute(editor, context, cmd, operatorArguments).also { if (it && caretAt >= 0) editor.primaryCaret().moveToOffsetNative(caretAt) }
  }

  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean {
    val register = register ?: return false
    if (editor !is MutableVimEditor) return false
    val lines = register.type == SelectionType.LINE_WISE
    var put = register.text
    if (indent && lines) {
      val line = if (!linewise) Text.line(editor, start) else if (Text.line(editor, end) + 1 < Text.lineCount(editor)) Text.line(editor, end) + 1 else Text.line(editor, start) - 1
      if (line >= 0) put = indented(editor, put, line)
    }
    val text = if (lines && !linewise) "\n" + put else if (lines) put.removeSuffix("\n") else put
    editor.replaceString(start, end, text)
    val first = Text.line(editor, start) + if (linewise) 0 else 1
    caretAt = when {
      caretAfter && lines -> editor.getLineStartOffset(minOf(first + put.count { it == '\n' }, Text.lineCount(editor) - 1))
      caretAfter -> start + text.length
      lines -> Text.firstNonBlank(editor, first)
      else -> start + text.length - 1
    }
    return true
  }
}

class PutVisualTextAfterCursorAction : PutVisualTextAction(keep = true)

class PutVisualTextAfterCursorMoveCursorAction : PutVisualTextAction(keep = true, caretAfter = true)

class PutVisualTextAfterCursorNoIndentAction : PutVisualTextAction(keep = true, indent = true)

class PutVisualTextBeforeCursorAction : PutVisualTextAction(keep = false)

// as Vim's gP, ]P and [P in visual mode, which keep the replaced text as p does (only P keeps none)
class PutVisualTextBeforeCursorMoveCursorAction : PutVisualTextAction(keep = true, caretAfter = true)

class PutVisualTextBeforeCursorNoIndentAction : PutVisualTextAction(keep = true, indent = true)

class YankLineAction : SimpleAction(Command.Type.COPY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    val line = Text.line(e, e.primaryCaret().getOffset())
    Text.yank(e, e.getLineStartOffset(line), e.getLineEndOffset(minOf(line + n - 1, Text.lineCount(e) - 1)), SelectionType.LINE_WISE)
    return true
  }
}

/** `y`: the operator keeps its text in the register and changes nothing. */
class YankMotionAction : OperatorAction(Command.Type.COPY) {
  override fun apply(editor: VimEditor, start: Int, end: Int): Boolean = true
}

class YankVisualAction : VisualOperatorAction(Command.Type.COPY) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = true
}

class YankVisualLinesAction : VisualOperatorAction(Command.Type.COPY, lines = true) {
  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean = true
}
