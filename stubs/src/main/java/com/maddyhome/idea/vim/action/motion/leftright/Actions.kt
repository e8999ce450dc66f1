// Stand-in for the Vim engine's motion.leftright commands.
package com.maddyhome.idea.vim.action.motion.leftright

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command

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
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.lastChar(e, Text.line(e, c.getOffset()) + n - 1)
}

class MotionLastMatchCharAction : UnsupportedAction(Command.Type.MOTION)

class MotionLastMatchCharReverseAction : UnsupportedAction(Command.Type.MOTION)

class MotionLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.lineStart(e, c.getOffset()), c.getOffset() - n)
}

class MotionLeftInsertModeAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = maxOf(Text.lineStart(e, c.getOffset()), c.getOffset() - n)
}

class MotionLeftMatchCharAction : UnsupportedAction(Command.Type.MOTION)

class MotionLeftTillMatchCharAction : UnsupportedAction(Command.Type.MOTION)

class MotionRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.lastChar(e, Text.line(e, c.getOffset())), c.getOffset() + n)
}

class MotionRightInsertAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = minOf(Text.lineEnd(e, c.getOffset()), c.getOffset() + n)
}

class MotionRightMatchCharAction : UnsupportedAction(Command.Type.MOTION)

class MotionRightTillMatchCharAction : UnsupportedAction(Command.Type.MOTION)
