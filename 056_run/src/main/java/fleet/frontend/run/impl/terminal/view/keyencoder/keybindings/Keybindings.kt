/*
 * Provides the helpers that the keybinding tables use to build byte sequences, and a composable
 * that merges those tables into one lookup map for the terminal key encoder. Each table is built
 * inside memo from the config or the mode state, then copied into a fresh map in a fixed order.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import androidx.compose.runtime.Composable
import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState

/**
 * toByte keeps only the low 8 bits of the char code, so only chars with codes up to 127 give their
 * own value as a byte.
 */
fun Char.getByte(): Byte = code.toByte()

@get:JvmName("byteOf")
val Char.byte: Byte get() = getByte()

infix fun Key.with(state: ModifiersState) = KeyAndModifier(this, state)

/**
 * Both put overloads store the vararg array itself as the map value; this form pairs the key with
 * ModifiersState.NONE.
 */
fun MutableMap<KeyAndModifier, ByteArray>.put(key: Key, vararg bytes: Byte) =
  put(key.with(ModifiersState.NONE), bytes)

fun MutableMap<KeyAndModifier, ByteArray>.put(keyAndModifier: KeyAndModifier, vararg bytes: Byte) =
  put(keyAndModifier, bytes)

@Composable
fun ElnoviaContext.collectTerminalKeybindings(
  config: TerminalKeyEncoder.Config,
  modeStateCell: Cell<TerminalKeyEncoder.ModeState>
): Map<KeyAndModifier, ByteArray> {

  // Reading the cell once gives every table below the same mode snapshot.
  val modeState = read(modeStateCell)

  // Later putAll calls overwrite earlier entries for the same key, so the order sets precedence:
  // alt-sends-escape wins, then functional keys, then arrow-key mode over keypad mode.
  return buildMap {

    // Word left/right bindings go first, so any later table with the same key replaces them.
    putAll(memo { getWordLeftRightKeybindings(config) })
    putAll(memo { getAutoNewLineKeybindings(modeState.autoNewLine) })
    putAll(memo { getKeypadModeKeybindings(modeState.keypadMode) })
    putAll(memo { getArrowKeysModeKeybindings(modeState.arrowKeysMode) })
    putAll(memo { getFunctionalKeybindings() })
    putAll(memo { getAltSendsEscKeybindings(modeState.myAltSendsEscape) })
  }
}
