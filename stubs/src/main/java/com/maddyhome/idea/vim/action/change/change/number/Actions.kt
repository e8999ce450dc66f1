// Stand-in for the Vim engine's change.change.number commands.
package com.maddyhome.idea.vim.action.change.change.number

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command

/** A number as Vim's 'nrformats' "bin,hex" reads it: `0x` hexadecimal, `0b` binary, or decimal with the `-` before it. */
private val number = Regex("0[xX][0-9a-fA-F]+|0[bB][01]+|-?[0-9]+")

/**
 * `Ctrl+A` ([sign] 1) and `Ctrl+X` (-1): the count is added to or taken from the first number on the caret's line that
 * ends at or after the caret; hexadecimal and binary numbers are unsigned and keep their count of digits (and the case of
 * their last letter), decimal ones with leading zeros keep their count of digits; the caret goes to the number's last character.
 */
abstract class ChangeNumberAction(private val sign: Int) : SimpleAction(Command.Type.CHANGE) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean = e is MutableVimEditor && e.carets().map { c ->
    val start = Text.lineStart(e, c.getOffset())
    val m = number.findAll(e.text().subSequence(start, Text.lineEnd(e, c.getOffset()))).firstOrNull { start + it.range.last >= c.getOffset() } ?: return@map false
    val radix = when (m.value.getOrNull(1)?.lowercaseChar()) { 'x' -> 16; 'b' -> 2; else -> 10 }
    val new = if (radix == 10) {
      val value = (m.value.toLongOrNull() ?: return@map false) + sign * n.toLong()
      val digits = m.value.removePrefix("-")
      (if (value < 0) "-" else "") + Math.abs(value).toString().padStart(if (digits.startsWith('0')) digits.length else 1, '0')
    }
    else {
      val digits = m.value.substring(2)
      val value = (digits.toULongOrNull(radix) ?: return@map false) + (sign * n.toLong()).toULong()
      val text = value.toString(radix).padStart(digits.length, '0')
      m.value.take(2) + if (m.value.lastOrNull { it.isLetter() }?.isUpperCase() == true) text.uppercase() else text
    }
    e.replaceString(start + m.range.first, start + m.range.last + 1, new)
    c.moveToOffsetNative(start + m.range.first + new.length - 1)
    true
  }.any { it }
}

class ChangeNumberDecAction : ChangeNumberAction(-1)

class ChangeNumberIncAction : ChangeNumberAction(1)

class ChangeVisualNumberAvalancheDecAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberAvalancheIncAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberDecAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberIncAction : UnsupportedAction(Command.Type.OTHER_READONLY)
