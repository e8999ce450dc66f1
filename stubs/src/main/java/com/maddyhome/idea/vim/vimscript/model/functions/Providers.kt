// Stand-in for the Vim engine's Vimscript function providers.
package com.maddyhome.idea.vim.vimscript.model.functions

/** Supplies Vimscript functions by name. */
interface VimscriptFunctionProvider {
  fun getFunctionNames(): Set<String>
}

object EngineFunctionProvider : VimscriptFunctionProvider {
  override fun getFunctionNames(): Set<String> = emptySet()
}
