// Stand-in for the Vim engine's motion.text commands.
package com.maddyhome.idea.vim.action.motion.text

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command

class MotionBigWordEndLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndLeft(e.text(), c.getOffset(), n, true)
}

class MotionBigWordEndRightAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndRight(e.text(), c.getOffset(), n, true)
}

class MotionBigWordLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordLeft(e.text(), c.getOffset(), n, true)
}

class MotionBigWordRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordRight(e.text(), c.getOffset(), n, true)
}

class MotionCamelEndLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndLeft(e.text(), c.getOffset(), n, false)
}

class MotionCamelEndRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndRight(e.text(), c.getOffset(), n, false)
}

class MotionCamelLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordLeft(e.text(), c.getOffset(), n, false)
}

class MotionCamelRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordRight(e.text(), c.getOffset(), n, false)
}

class MotionNthCharacterAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = (n - 1).coerceAtMost(e.text().length - 1)
}

class MotionParagraphNextAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.paragraph(e, c.getOffset(), n, 1)
}

class MotionParagraphPreviousAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.paragraph(e, c.getOffset(), n, -1)
}

class MotionSectionBackwardEndAction : UnsupportedAction(Command.Type.MOTION)

class MotionSectionBackwardStartAction : UnsupportedAction(Command.Type.MOTION)

class MotionSectionForwardEndAction : UnsupportedAction(Command.Type.MOTION)

class MotionSectionForwardStartAction : UnsupportedAction(Command.Type.MOTION)

class MotionSentenceNextEndAction : UnsupportedAction(Command.Type.MOTION)

class MotionSentenceNextStartAction : UnsupportedAction(Command.Type.MOTION)

class MotionSentencePreviousEndAction : UnsupportedAction(Command.Type.MOTION)

class MotionSentencePreviousStartAction : UnsupportedAction(Command.Type.MOTION)

class MotionUnmatchedBraceCloseAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, '}', 1)
}

class MotionUnmatchedBraceOpenAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, '{', -1)
}

class MotionUnmatchedParenCloseAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, ')', 1)
}

class MotionUnmatchedParenOpenAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, '(', -1)
}

class MotionWordEndLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndLeft(e.text(), c.getOffset(), n, false)
}

class MotionWordEndRightAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndRight(e.text(), c.getOffset(), n, false)
}

class MotionWordLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordLeft(e.text(), c.getOffset(), n, false)
}

class MotionWordRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordRight(e.text(), c.getOffset(), n, false)
}
