// Stand-in for the Vim engine's motion.leftright commands.
package com.maddyhome.idea.vim.action.motion.leftright

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.state.mode.Mode

/** The last `f`, `t`, `F` or `T`: its character, direction (1 right, -1 left) and whether it stops before it; `;` and `,` repeat it. */
internal object LastMatchChar {
  var char: Char? = null
  var direction: Int = 1
  var till: Boolean = false

  /** The [count]th [char] on the caret's line in [direction] (the place before it when [till]), or -1; a repeated till skips the one beside the caret. */
  fun find(e: VimEditor, from: Int, count: Int, direction: Int, repeat: Boolean): Int {
    val char = char ?: return -1
    val text = e.text()
    val range = Text.lineStart(e, from) until Text.lineEnd(e, from)
    var i = from + if (till && repeat) direction else 0
    repeat(count) {
      i += direction
      while (i in range && text[i] != char) i += direction
      if (i !in range) return -1
    }
    return if (till) i - direction else i
  }
}

/** `f`, `t`, `F`, `T`: to the character typed after the key on the caret's line. */
abstract class MatchCharAction(private val direction: Int, private val till: Boolean) : MotionAction() {
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  // `f`, `t` take the character they go to, `F`, `T` not
  override val inclusive: Boolean get() = direction > 0

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = -1

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int, argument: Argument?): Int {
    LastMatchChar.char = (argument as? Argument.Character)?.character ?: return -1
    LastMatchChar.direction = direction
    LastMatchChar.till = till
    return LastMatchChar.find(e, c.getOffset(), n, direction, false)
  }
}

class MotionArrowLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.lineStart(e, c.getOffset()), c.getOffset() - n)
}

class MotionArrowRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.lastChar(e, Text.line(e, c.getOffset())), c.getOffset() + n)
}

class MotionColumnAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.lineStart(e, c.getOffset()) + n - 1, Text.lastChar(e, Text.line(e, c.getOffset())))
}

class MotionFirstColumnAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.lineStart(e, c.getOffset())
}

class MotionFirstNonSpaceAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.firstNonBlank(e, Text.line(e, c.getOffset()))
}

class MotionLastColumnAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override val wantedColumn: Int get() = Int.MAX_VALUE

  // in visual mode `$` takes the line's break as well when a line follows, as Vim selects it (`v$d` joins the next line on)
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = (Text.line(e, c.getOffset()) + n - 1).let { line ->
    e.getLineEndOffset(line).takeIf { e.mode is Mode.VISUAL && it + 1 < e.text().length } ?: Text.lastChar(e, line)
  }
}

class MotionLastMatchCharAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = LastMatchChar.find(e, c.getOffset(), n, LastMatchChar.direction, true)
}

class MotionLastMatchCharReverseAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = LastMatchChar.find(e, c.getOffset(), n, -LastMatchChar.direction, true)
}

class MotionLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.lineStart(e, c.getOffset()), c.getOffset() - n)
}

class MotionLeftInsertModeAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.lineStart(e, c.getOffset()), c.getOffset() - n)
}

class MotionLeftMatchCharAction : MatchCharAction(-1, false)

class MotionLeftTillMatchCharAction : MatchCharAction(-1, true)

class MotionRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.lastChar(e, Text.line(e, c.getOffset())), c.getOffset() + n)
}

class MotionRightInsertAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.lineEnd(e, c.getOffset()), c.getOffset() + n)
}

class MotionRightMatchCharAction : MatchCharAction(1, false)

class MotionRightTillMatchCharAction : MatchCharAction(1, true)
