// Stand-in for the Vim engine's editor state: mode, pending register and running command.
package com.maddyhome.idea.vim.state

import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.CommandFlags
import com.maddyhome.idea.vim.state.mode.Mode
import java.util.EnumSet

interface VimStateMachine {
  var mode: Mode
  var isDotRepeatInProgress: Boolean
  var isRegisterPending: Boolean
  var isReplaceCharacter: Boolean
  var executingCommand: Command?
  val executingCommandFlags: EnumSet<CommandFlags>

  @Suppress("INAPPLICABLE_JVM_NAME")
  @JvmName("isReplaceCharacterNow")
  fun isReplaceCharacter(): Boolean = isReplaceCharacter
  fun reset()
  fun resetRegisterPending()
}
