// Stand-in for the Vim engine's plain editor state and its mode to mapping-mode rules.
package com.maddyhome.idea.vim.impl.state

import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.CommandFlags
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import java.util.EnumSet

class VimStateMachineImpl : VimStateMachine {
  override var mode: Mode = Mode.NORMAL()
  override var isDotRepeatInProgress: Boolean = false
  override var isRegisterPending: Boolean = false
  override var isReplaceCharacter: Boolean = false
  override var executingCommand: Command? = null
  override val executingCommandFlags: EnumSet<CommandFlags>
    get() = executingCommand?.flags ?: EnumSet.noneOf(CommandFlags::class.java)

  override fun reset() {
    mode = Mode.NORMAL()
    isRegisterPending = false
    isReplaceCharacter = false
    executingCommand = null
  }

  override fun resetRegisterPending() {
    isRegisterPending = false
  }

  companion object {
    fun modeToMappingMode(mode: Mode): MappingMode = when (mode) {
      is Mode.NORMAL -> MappingMode.NORMAL
      is Mode.OP_PENDING -> MappingMode.OP_PENDING
      is Mode.VISUAL -> MappingMode.VISUAL
      is Mode.SELECT -> MappingMode.SELECT
      Mode.INSERT, Mode.REPLACE -> MappingMode.INSERT
      is Mode.CMD_LINE -> MappingMode.CMD_LINE
    }
  }
}

fun Mode.toMappingMode(): MappingMode = VimStateMachineImpl.modeToMappingMode(this)
