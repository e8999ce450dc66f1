// Stand-in for the Vim engine's ex command providers.
package com.maddyhome.idea.vim.vimscript.model.commands

/** Supplies ex commands by name. */
interface ExCommandProvider {
  fun getCommandNames(): Set<String>
}

object EngineExCommandProvider : ExCommandProvider {
  override fun getCommandNames(): Set<String> = emptySet()
}
