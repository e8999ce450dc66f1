// Stand-in for the Vim engine's macro playback.
package com.maddyhome.idea.vim.macro

import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector

interface VimMacro {
  /** Replays register [register] [count] times (`@`: the register played last, as `@@` does); false when the register is empty. */
  fun playbackRegister(editor: VimEditor, context: ExecutionContext, register: Char, count: Int): Boolean
  fun playbackKeys(editor: VimEditor, context: ExecutionContext, total: Int)
}

abstract class VimMacroBase : VimMacro {
  override fun playbackRegister(editor: VimEditor, context: ExecutionContext, register: Char, count: Int): Boolean {
    val name = (if (register == '@') lastRegister else register) ?: return false
    val keys = injector.registerGroup.getRegister(name)?.keys ?: return false
    lastRegister = name
    // playback stops at the first error of its own keys, not at one left by an earlier command
    injector.messages.clearError()
    KeyHandler.getInstance().keyStack.addKeys(keys)
    playbackKeys(editor, context, count)
    return true
  }

  // the host makes a new macro service at each use, so the register played last is kept for all of them
  private companion object {
    var lastRegister: Char? = null
  }
}
