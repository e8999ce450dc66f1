// Stand-in for the Vim engine's change.change.number commands.
package com.maddyhome.idea.vim.action.change.change.number

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.VisualOperatorAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments

/** A number as Vim's 'nrformats' "bin,hex" reads it: `0x` hexadecimal, `0b` binary, or decimal with the `-` before it. */
private val number = Regex("0[xX][0-9a-fA-F]+|0[bB][01]+|-?[0-9]+")

/**
 * `Ctrl+A` ([sign] 1) and `Ctrl+X` (-1): the count is added to or taken from the first number on the caret's line that
 * ends at or after the caret; hexadecimal and binary numbers are unsigned and keep their count of digits (and the case of
 * their last letter), decimal ones with leading zeros keep their count of digits; the caret goes to the number's last character.
 */
abstract class ChangeNumberAction(private val sign: Int) : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = e is MutableVimEditor && e.carets().map { c ->
    val at = changeNumber(e, Text.lineStart(e, c.getOffset()), Text.lineEnd(e, c.getOffset()), c.getOffset(), sign * n.toLong())
    if (at >= 0) c.moveToOffsetNative(at)
    at >= 0
  }.any { it }
}

/** Adds [amount] to the first number of the text from [start] to [end] that ends at or after [from]; the new number's last character, or -1 when there is none. */
private fun changeNumber(e: MutableVimEditor, start: Int, end: Int, from: Int, amount: Long): Int {
  val m = number.findAll(e.text().subSequence(start, end)).firstOrNull { start + it.range.last >= from } ?: return -1
  val radix = when (m.value.getOrNull(1)?.lowercaseChar()) { 'x' -> 16; 'b' -> 2; else -> 10 }
  val new = if (radix == 10) {
    val value = (m.value.toLongOrNull() ?: return -1) + amount
    val digits = m.value.removePrefix("-")
    (if (value < 0) "-" else "") + Math.abs(value).toString().padStart(if (digits.startsWith('0')) digits.length else 1, '0')
  }
  else {
    val digits = m.value.substring(2)
    val value = (digits.toULongOrNull(radix) ?: return -1) + amount.toULong()
    val text = value.toString(radix).padStart(digits.length, '0')
    m.value.take(2) + if (m.value.lastOrNull { it.isLetter() }?.isUpperCase() == true) text.uppercase() else text
  }
  e.replaceString(start + m.range.first, start + m.range.last + 1, new)
  return start + m.range.first + new.length - 1
}

class ChangeNumberDecAction : ChangeNumberAction(-1)

class ChangeNumberIncAction : ChangeNumberAction(1)

/**
 * `Ctrl+A` ([sign] 1) and `Ctrl+X` (-1) in visual mode, and `g Ctrl+A`, `g Ctrl+X` ([step]): on each selected line the
 * first number in its selected text changes by the count, as with `Ctrl+A` and `Ctrl+X` (a `-` counts when it is
 * selected too); with [step], each line after the first that had one by one count more, as Vim's :help v_g_CTRL-A tells;
 * visual mode ends with the caret at the selection's start.
 */
abstract class ChangeVisualNumberAction(private val sign: Int, private val step: Boolean) : VisualOperatorAction(Command.Type.CHANGE) {
  private var count = 1

  override val keepsText: Boolean get() = false

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    count = cmd.count
    return super.baseExecute(editor, context, cmd, operatorArguments)
  }

  override fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean {
    if (editor !is MutableVimEditor) return false
    val first = Text.line(editor, start)
    val last = Text.line(editor, (end - 1).coerceAtLeast(start))
    // the columns where the selection starts on its first line and ends on its last, which the edits above do not move
    val from = start - editor.getLineStartOffset(first)
    val to = end - editor.getLineStartOffset(last)
    var amount = sign * count.toLong()
    var done = false
    for (line in first..last) {
      val lineStart = editor.getLineStartOffset(line)
      val lineEnd = editor.getLineEndOffset(line)
      val segment = (if (line == first) lineStart + from else lineStart).coerceAtMost(lineEnd)
      if (changeNumber(editor, segment, if (line == last) minOf(lineStart + to, lineEnd) else lineEnd, segment, amount) < 0) continue
      done = true
      if (step) amount += sign * count.toLong()
    }
    return done
  }
}

class ChangeVisualNumberAvalancheDecAction : ChangeVisualNumberAction(-1, step = true)

class ChangeVisualNumberAvalancheIncAction : ChangeVisualNumberAction(1, step = true)

class ChangeVisualNumberDecAction : ChangeVisualNumberAction(-1, step = false)

class ChangeVisualNumberIncAction : ChangeVisualNumberAction(1, step = false)
