// Stand-in for the Vim engine's window commands.
package com.maddyhome.idea.vim.action.window

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command

class CloseWindowAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.closeCurrentWindow(ctx)
    return true
  }
}

class HorizontalSplitAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.splitWindowHorizontal(ctx, "")
    return true
  }
}

class VerticalSplitAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.splitWindowVertical(ctx, "")
    return true
  }
}

class WindowDownAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.selectWindowInRow(e.primaryCaret(), ctx, n, true)
    return true
  }
}

class WindowLeftAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.selectWindowInRow(e.primaryCaret(), ctx, -n, false)
    return true
  }
}

class WindowNextAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.selectNextWindow(ctx)
    return true
  }
}

class WindowOnlyAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.closeAllExceptCurrent(ctx)
    return true
  }
}

class WindowPrevAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.selectPreviousWindow(ctx)
    return true
  }
}

class WindowRightAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.selectWindowInRow(e.primaryCaret(), ctx, n, false)
    return true
  }
}

class WindowUpAction : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    injector.window.selectWindowInRow(e.primaryCaret(), ctx, -n, true)
    return true
  }
}
