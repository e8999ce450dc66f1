/*
 * Turns a key press and its modifiers into the bytes a terminal expects, using the lookup table
 * given at construction. The exact key-and-modifier entry is tried first. Failing that, the bare
 * key's bytes are adapted: Alt or Command may add a leading ESC, and cursor keys get a numeric
 * modifier code. Anything else yields null, as does a key missing from the table.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder

import fleet.api.Os
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.keybindings.with

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.modifierKeys
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT

class TerminalKeyEncoder(
  val config: Config,
  val state: ModeState,
  private val keyCodes: Map<KeyAndModifier, ByteArray>
) {
  data class Config(
    val hostOs: Os,
    val localOs: Os,
    val hostShell: ShellName
  )

  data class ModeState(
    val keypadMode: KeypadMode,
    val arrowKeysMode: ArrowKeysMode,
    val myAltSendsEscape: Boolean,
    val myMetaSendsEscape: Boolean,
    val autoNewLine: Boolean
  )

  /**
   * Alt is checked before Command, so at most one ESC is added. Cursor keys always qualify for
   * that prefix, so with Alt or Command they get ESC and no modifier digits; only Shift and
   * Control reach getCodeWithModifiers.
   */
  fun getCode(key: Key, modifiers: ModifiersState): ByteArray? {
    return keyCodes[key.with(modifiers)] ?: keyCodes[key.with(ModifiersState.NONE)]?.let {
      if ((state.myAltSendsEscape || alwaysSendEsc(key)) && modifiers.modifierKeys.contains(ModifierKey.ALT_OPTION)) {
        insertCodeAt(it, byteArrayOf(ESC), 0)
      }
      else if ((state.myMetaSendsEscape || alwaysSendEsc(key)) && modifiers.modifierKeys.contains(ModifierKey.COMMAND_WIN_SUPER)) {
        insertCodeAt(it, byteArrayOf(ESC), 0)
      }
      else {
        if (isCursorKey(key)) {
          getCodeWithModifiers(it, modifiers)
        }
        else null
      }
    }
  }

  private fun insertCodeAt(bytes: ByteArray, code: ByteArray, position: Int): ByteArray {
    val result = ByteArray(bytes.size + code.size)
    // Copies the head before position, the tail from position onward shifted right by code.size, then
    // writes code into the gap; for example, inserting [X] at 1 into [A,B] gives [A,X,B].
    System.arraycopy(bytes, 0, result, 0, position)
    System.arraycopy(bytes, position, result, position + code.size, bytes.size - position)
    System.arraycopy(code, 0, result, position, code.size)
    return result
  }

  /**
   * Inserts the decimal code just before the last byte, so bytes must be non-empty. For example,
   * Shift plus Control gives 6, and a sequence ending in A then ends in 6A.
   */
  private fun getCodeWithModifiers(bytes: ByteArray, modifiers: ModifiersState): ByteArray {
    val code = modifiersToCode(modifiers)
    return if (code > 0) {
      val result = code.toString().toByteArray()
      insertCodeAt(bytes, result, bytes.size - 1)
    }
    else bytes
  }

  /**
   * Bits are Shift 1, Alt 2, Control 4, Command 8, then one is added: Control alone gives 4 + 1 =
   * 5. Modifiers outside these four give 0, leaving the bytes unchanged.
   */
  private fun modifiersToCode(modifiers: ModifiersState) = when {
    modifiers.modifierKeys.isEmpty() -> 0

    else -> {
      var result = 0
      if (modifiers.modifierKeys.contains(ModifierKey.SHIFT)) {
        result = result or 1
      }
      if (modifiers.modifierKeys.contains(ModifierKey.ALT_OPTION)) {
        result = result or 2
      }
      if (modifiers.modifierKeys.contains(ModifierKey.CONTROL)) {
        result = result or 4
      }
      if (modifiers.modifierKeys.contains(ModifierKey.COMMAND_WIN_SUPER)) {
        result = result or 8
      }
      // a non-zero modifier code is the bitmask plus one
      if (result != 0) result + 1 else result
    }
  }

  private fun isCursorKey(key: Key) = CURSOR_KEYS.contains(key)

  /**
   * Backspace and cursor keys take the ESC prefix with Alt or Command even when the matching flag
   * is off.
   */
  private fun alwaysSendEsc(key: Key) = isCursorKey(key) || key == Keys.backspace
}
