// Stand-in for the Vim engine's motion.screen commands.
package com.maddyhome.idea.vim.action.motion.screen

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector

class MotionFirstScreenLineAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = injector.motion.moveCaretToFirstDisplayLine(e, c, n, true)
}

class MotionLastScreenLineAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = injector.motion.moveCaretToLastDisplayLine(e, c, n, true)
}

class MotionMiddleScreenLineAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = injector.motion.moveCaretToMiddleDisplayLine(e, c)
}

class MotionOpPendingFirstScreenLineAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = injector.motion.moveCaretToFirstDisplayLine(e, c, n, false)
}

class MotionOpPendingLastScreenLineAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = injector.motion.moveCaretToLastDisplayLine(e, c, n, false)
}
