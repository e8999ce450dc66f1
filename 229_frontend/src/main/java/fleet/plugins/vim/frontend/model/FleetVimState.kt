/*
 * Holds the vim state machine for an editor, with most fields backed by Compose mutable state so
 * UI that reads them recomposes when they change. The mode setter also keeps a separate display
 * mode, modeUI, which is never given the command-line mode.
 */
package fleet.plugins.vim.frontend.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.CommandFlags
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import java.util.EnumSet

class FleetVimState : VimStateMachine {
  override var mode: Mode = Mode.NORMAL()
    set(value) {
      field = value
      // Skipping CMD_LINE leaves modeUI at the earlier mode; for example, it stays NORMAL while a
      // ':' command is typed.
      if (value !is Mode.CMD_LINE) {
        modeUI = value
      }
    }
  var showModeUI by mutableStateOf(true)
  /**
   * Starts from the initial NORMAL mode, and the mode setter keeps it in step afterwards.
   */
  var modeUI by mutableStateOf<Mode>(mode)

  var registerCharUI by mutableStateOf<Char?>(null)

  var showCmdUI by mutableStateOf(true)

  var unhandledKeysUI by mutableStateOf<String?>(null)

  override var isDotRepeatInProgress by mutableStateOf(false)

  override var isRegisterPending by mutableStateOf(false)

  override var isReplaceCharacter by mutableStateOf(false)

  /**
   * This is a plain field, not observable state, so changes to it do not trigger recomposition.
   */
  override var executingCommand: Command? = null

  /**
   * When no command is executing, each read returns a new empty set.
   */
  override val executingCommandFlags: EnumSet<CommandFlags>
    get() = executingCommand?.flags ?: EnumSet.noneOf(CommandFlags::class.java)

  /**
   * The UI-only fields are left untouched, but assigning mode goes through its setter, so modeUI
   * returns to NORMAL as well.
   */
  override fun reset() {
    mode = Mode.NORMAL()
    isDotRepeatInProgress = false
    isRegisterPending = false
    isReplaceCharacter = false
    executingCommand = null
  }

  override fun resetRegisterPending() {
    // The guard means the observable state is written only when the value actually changes.
    if (isRegisterPending) isRegisterPending = false
  }
}
