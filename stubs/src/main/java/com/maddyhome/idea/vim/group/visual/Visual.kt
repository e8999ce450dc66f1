// Stand-in for the Vim engine's visual selection helpers.
package com.maddyhome.idea.vim.group.visual

import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.state.mode.SelectionType

/** Size of the last visual operation, for repeating it with `.`. */
data class VisualChange(val lines: Int, val columns: Int, val type: SelectionType)

/** The selection end that stays put while the caret moves: the start unless the caret sits there. */
val VimCaret.vimLeadSelectionOffset: Int
  get() {
    val start = getSelectionStart()
    val end = getSelectionEnd()
    return if (getOffset() == start && end > start) (end - 1).coerceAtLeast(start) else start
  }
