// Stand-in for the Vim engine's ex command providers.
package com.maddyhome.idea.vim.vimscript.model.commands

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector

/** Supplies ex commands by name. */
interface ExCommandProvider {
  fun getCommandNames(): Set<String>

  /** The command of this name, run on an editor. */
  fun getCommand(name: String): ((VimEditor, ExecutionContext) -> Unit)? = null
}

/** The ex commands that the stand-in runs: writing the file (`:w`) or all files (`:wa`), closing it (`:q`), or both (`:wq`, `:x`). */
object EngineExCommandProvider : ExCommandProvider {
  private val write: (VimEditor, ExecutionContext) -> Unit = { editor, context -> injector.file.saveFile(editor, context) }
  private val writeAll: (VimEditor, ExecutionContext) -> Unit = { editor, context -> injector.file.saveFiles(editor, context) }
  private val quit: (VimEditor, ExecutionContext) -> Unit = { editor, context -> injector.file.closeFile(editor, context) }
  private val writeQuit: (VimEditor, ExecutionContext) -> Unit = { editor, context -> write(editor, context); quit(editor, context) }
  private val commands = mapOf("w" to write, "write" to write, "wa" to writeAll, "wall" to writeAll,
                               "q" to quit, "quit" to quit, "wq" to writeQuit, "x" to writeQuit, "xit" to writeQuit)

  override fun getCommandNames(): Set<String> = commands.keys

  override fun getCommand(name: String): ((VimEditor, ExecutionContext) -> Unit)? = commands[name]
}
