// Stand-in for the Vim engine's motion.updown commands.
package com.maddyhome.idea.vim.action.motion.updown

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor

// j, k and the arrows with a count past the last (first) line go as far as there are lines; only a caret already there stays
class MotionArrowDownAction : MotionAction() {
  override val linewise: Boolean get() = true

  override val keepsColumn: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.line(e, c.getOffset()) + n, Text.lineCount(e) - 1).let { if (it == Text.line(e, c.getOffset())) -1 else Text.atColumn(e, it, c.getVimLastColumn()) }
}

class MotionArrowUpAction : MotionAction() {
  override val linewise: Boolean get() = true

  override val keepsColumn: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.line(e, c.getOffset()) - n, 0).let { if (it == Text.line(e, c.getOffset())) -1 else Text.atColumn(e, it, c.getVimLastColumn()) }
}

class MotionDownAction : MotionAction() {
  override val linewise: Boolean get() = true

  override val keepsColumn: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.line(e, c.getOffset()) + n, Text.lineCount(e) - 1).let { if (it == Text.line(e, c.getOffset())) -1 else Text.atColumn(e, it, c.getVimLastColumn()) }
}

class MotionDownFirstNonSpaceAction : MotionAction() {
  override val linewise: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = (Text.line(e, c.getOffset()) + n).let { if (it >= Text.lineCount(e)) -1 else Text.firstNonBlank(e, it) }
}

class MotionDownLess1FirstNonSpaceAction : MotionAction() {
  override val linewise: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = (Text.line(e, c.getOffset()) + n - 1).let { if (it >= Text.lineCount(e)) -1 else Text.firstNonBlank(e, it) }
}

class MotionGotoLineFirstAction : MotionAction() {
  override val jump: Boolean get() = true

  override val linewise: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.firstNonBlank(e, (if (raw == 0) 0 else raw - 1).coerceAtMost(Text.lineCount(e) - 1))
}

class MotionGotoLineFirstInsertAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = 0
}

class MotionGotoLineLastAction : MotionAction() {
  override val jump: Boolean get() = true

  override val linewise: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.firstNonBlank(e, (if (raw == 0) Text.lineCount(e) - 1 else raw - 1).coerceAtMost(Text.lineCount(e) - 1))
}

class MotionGotoLineLastEndAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.lastChar(e, Text.lineCount(e) - 1)
}

class MotionGotoLineLastEndInsertAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = e.text().length
}

class MotionPercentOrMatchAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = if (raw == 0) Text.matchPair(e, c.getOffset()) else Text.firstNonBlank(e, ((Text.lineCount(e) * raw + 99) / 100 - 1).coerceIn(0, Text.lineCount(e) - 1))
}

class MotionUpAction : MotionAction() {
  override val linewise: Boolean get() = true

  override val keepsColumn: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.line(e, c.getOffset()) - n, 0).let { if (it == Text.line(e, c.getOffset())) -1 else Text.atColumn(e, it, c.getVimLastColumn()) }
}

class MotionUpFirstNonSpaceAction : MotionAction() {
  override val linewise: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = (Text.line(e, c.getOffset()) - n).let { if (it < 0) -1 else Text.firstNonBlank(e, it) }
}
