// Stand-in for the Vim engine's commands, mapping modes and operator arguments.
package com.maddyhome.idea.vim.command

import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.state.mode.Mode
import java.util.EnumSet

enum class MappingMode {
  NORMAL, VISUAL, SELECT, OP_PENDING, INSERT, CMD_LINE;

  companion object {
    val N: EnumSet<MappingMode> = EnumSet.of(NORMAL)
    val X: EnumSet<MappingMode> = EnumSet.of(VISUAL)
    val V: EnumSet<MappingMode> = EnumSet.of(VISUAL, SELECT)
    val S: EnumSet<MappingMode> = EnumSet.of(SELECT)
    val O: EnumSet<MappingMode> = EnumSet.of(OP_PENDING)
    val I: EnumSet<MappingMode> = EnumSet.of(INSERT)
    val C: EnumSet<MappingMode> = EnumSet.of(CMD_LINE)
    val NX: EnumSet<MappingMode> = EnumSet.of(NORMAL, VISUAL)
    val XO: EnumSet<MappingMode> = EnumSet.of(VISUAL, OP_PENDING)
    val NXO: EnumSet<MappingMode> = EnumSet.of(NORMAL, VISUAL, OP_PENDING)
    val NVO: EnumSet<MappingMode> = EnumSet.of(NORMAL, VISUAL, SELECT, OP_PENDING)
    val ALL: EnumSet<MappingMode> = EnumSet.allOf(MappingMode::class.java)
  }
}

enum class CommandFlags { FLAG_SAVE_JUMP, FLAG_KEEP_VISUAL, FLAG_EXPECT_MORE, FLAG_START_EXIT_VISUAL, FLAG_NO_REPEAT_INSERT }

/** The argument read after a command's keys: a character, a motion or an ex string. */
sealed class Argument {
  data class Character(val character: Char) : Argument()
  data class ExString(val label: Char, val text: String) : Argument()
  data class Motion(val motion: EditorActionHandlerBase, val argument: Argument? = null) : Argument()

  /** What a command reads after its keys: the next key as a character (`f`, `q`, `@`). */
  enum class Type { CHARACTER }
}

class Command(
  val rawCount: Int,
  val action: EditorActionHandlerBase,
  val type: Type,
  val flags: EnumSet<CommandFlags>,
  val argument: Argument? = null,
) {
  val count: Int get() = if (rawCount == 0) 1 else rawCount

  enum class Type { MOTION, INSERT, CHANGE, DELETE, COPY, PASTE, UNDO, REDO, OTHER_READONLY, OTHER_WRITABLE, OTHER_SELF_SYNCHRONIZED }
}

data class OperatorArguments(val isOperatorPending: Boolean, val count0: Int, val mode: Mode) {
  val count1: Int get() = count0.coerceAtLeast(1)
}
