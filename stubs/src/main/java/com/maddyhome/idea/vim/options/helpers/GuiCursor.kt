// Stand-in for the Vim engine's 'guicursor' option: cursor shape per mode.
package com.maddyhome.idea.vim.options.helpers

import com.maddyhome.idea.vim.state.mode.Mode

enum class GuiCursorType { BLOCK, VER, HOR }

enum class GuiCursorMode {
  NORMAL, VISUAL, VISUAL_EXCLUSIVE, OP_PENDING, INSERT, REPLACE, CMD_LINE, CMD_LINE_INSERT, CMD_LINE_REPLACE, SHOWMATCH, ALL;

  companion object {
    fun fromMode(mode: Mode, isReplaceCharacter: Boolean): GuiCursorMode {
      if (isReplaceCharacter) return REPLACE
      return when (mode) {
        is Mode.NORMAL -> NORMAL
        is Mode.OP_PENDING -> OP_PENDING
        Mode.INSERT -> INSERT
        Mode.REPLACE -> REPLACE
        is Mode.SELECT -> VISUAL
        is Mode.VISUAL -> VISUAL
        is Mode.CMD_LINE -> CMD_LINE
      }
    }
  }
}

data class GuiCursorAttributes(val type: GuiCursorType, val thickness: Int, val highlightGroup: String)

/** The shapes of Vim's default 'guicursor': blocks in normal and visual modes, a bar for insert, underline for replace. */
object GuiCursorOptionHelper {
  fun getAttributes(mode: GuiCursorMode): GuiCursorAttributes = when (mode) {
    GuiCursorMode.INSERT, GuiCursorMode.CMD_LINE_INSERT, GuiCursorMode.VISUAL_EXCLUSIVE -> GuiCursorAttributes(GuiCursorType.VER, 25, "Cursor")
    GuiCursorMode.REPLACE, GuiCursorMode.CMD_LINE_REPLACE, GuiCursorMode.OP_PENDING -> GuiCursorAttributes(GuiCursorType.HOR, 20, "Cursor")
    else -> GuiCursorAttributes(GuiCursorType.BLOCK, 0, "Cursor")
  }
}
