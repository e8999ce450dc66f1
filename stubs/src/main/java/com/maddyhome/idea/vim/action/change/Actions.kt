// Stand-in for the Vim engine's change commands.
package com.maddyhome.idea.vim.action.change

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command

class RedoAction : SimpleAction(Command.Type.OTHER_SELF_SYNCHRONIZED) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return (1..n).all { injector.undo.redo(e, ctx) }
  }
}

class UndoAction : SimpleAction(Command.Type.OTHER_SELF_SYNCHRONIZED) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    return (1..n).all { injector.undo.undo(e, ctx) }
  }
}
