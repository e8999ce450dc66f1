// Stand-in for the Vim engine's motion.scroll commands.
package com.maddyhome.idea.vim.action.motion.scroll

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command

class MotionScrollFirstScreenLineAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollCurrentLineToDisplayTop(e, 0, false)
  }
}

class MotionScrollHalfPageDownAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollHalfPage(e, e.primaryCaret(), 0, true)
  }
}

class MotionScrollHalfPageUpAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollHalfPage(e, e.primaryCaret(), 0, false)
  }
}

class MotionScrollLastScreenLineAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollCurrentLineToDisplayBottom(e, 0, false)
  }
}

class MotionScrollLineDownAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollLines(e, n)
  }
}

class MotionScrollLineUpAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollLines(e, -n)
  }
}

class MotionScrollMiddleScreenLineAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollCurrentLineToDisplayMiddle(e, 0, false)
  }
}

class MotionScrollPageDownAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollFullPage(e, e.primaryCaret(), n)
  }
}

class MotionScrollPageUpAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return injector.scroll.scrollFullPage(e, e.primaryCaret(), -n)
  }
}
