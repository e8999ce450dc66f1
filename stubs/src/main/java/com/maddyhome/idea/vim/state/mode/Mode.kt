// Stand-in for the Vim engine's editor modes.
package com.maddyhome.idea.vim.state.mode

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector

enum class SelectionType { LINE_WISE, CHARACTER_WISE, BLOCK_WISE }

sealed interface ReturnTo {
  object INSERT : ReturnTo
  object REPLACE : ReturnTo
}

/** A mode that the command line can be opened from and returned to. */
sealed interface ReturnableFromCmd

sealed interface Mode {
  data class NORMAL(val returnTo: ReturnTo? = null) : Mode, ReturnableFromCmd
  data class OP_PENDING(val returnTo: ReturnTo? = null) : Mode, ReturnableFromCmd
  data class VISUAL(val selectionType: SelectionType, val returnTo: ReturnTo? = null) : Mode, ReturnableFromCmd
  data class SELECT(val selectionType: SelectionType, val returnTo: ReturnTo? = null) : Mode
  object INSERT : Mode
  object REPLACE : Mode
  data class CMD_LINE(val returnTo: ReturnableFromCmd) : Mode
}

val Mode.returnTo: ReturnTo?
  get() = when (this) {
    is Mode.NORMAL -> returnTo
    is Mode.OP_PENDING -> returnTo
    is Mode.VISUAL -> returnTo
    is Mode.SELECT -> returnTo
    else -> null
  }

val Mode.selectionType: SelectionType?
  get() = when (this) {
    is Mode.VISUAL -> selectionType
    is Mode.SELECT -> selectionType
    else -> null
  }

/** True in normal mode that was not entered from insert or replace mode (no `i_CTRL-O`). */
fun Mode.isSingleModeActive(): Boolean = returnTo != null

val VimEditor.inVisualMode: Boolean get() = injector.vimState.mode is Mode.VISUAL
val VimEditor.inSelectMode: Boolean get() = injector.vimState.mode is Mode.SELECT
val VimEditor.inBlockSelection: Boolean get() = injector.vimState.mode.selectionType == SelectionType.BLOCK_WISE
