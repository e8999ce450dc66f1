// Stand-in for the Vim engine's macro commands.
package com.maddyhome.idea.vim.action.macro

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase

/** `@` and a register's name: plays the keys kept in the register count times. */
class PlaybackRegisterAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.OTHER_SELF_SYNCHRONIZED
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val register = (cmd.argument as? Argument.Character)?.character ?: return false
    return injector.macro.playbackRegister(editor, context, register, cmd.count)
  }
}

/** `q` and a register's name starts recording the keys typed into the register; `q` again ends it. */
class ToggleRecordingAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.OTHER_READONLY
  override val argumentType: Argument.Type? get() = if (injector.registerGroup.isRecording) null else Argument.Type.CHARACTER

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    if (injector.registerGroup.isRecording) return true.also { injector.registerGroup.finishRecording() }
    val register = (cmd.argument as? Argument.Character)?.character ?: return false
    return injector.registerGroup.startRecording(register)
  }
}
