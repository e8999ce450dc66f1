/*
 * Assembles the terminal's map from a key plus modifier state to the bytes sent for it. The map
 * merges several groups: word-left/right keys from the config, cursor keys, and groups that depend
 * on terminal mode flags. The extension helpers at the top let each group builder add entries
 * tersely. Groups are merged in order, so a later group replaces an earlier one's bytes for the
 * same key.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState

/**
 * toByte keeps only the low 8 bits of the char code, so characters above 255 wrap.
 */
val Char.byte: Byte get() = code.toByte()

fun Key.with(state: ModifiersState) = KeyAndModifier(this, state)

/**
 * A bare Key is stored under ModifiersState.NONE, i.e. the unmodified key.
 */
fun MutableMap<KeyAndModifier, ByteArray>.put(key: Key, vararg bytes: Byte) =
  put(key.with(ModifiersState.NONE), bytes)

/**
 * With vararg, callers list bytes directly, and the vararg array itself becomes the stored value.
 */
fun MutableMap<KeyAndModifier, ByteArray>.put(keyAndModifier: KeyAndModifier, vararg bytes: Byte) =
  put(keyAndModifier, bytes)

@Composable
internal fun ElnoviaContext.collectTerminalKeybindings(
  config: TerminalKeyEncoder.Config,
  modeStateCell: Cell<TerminalKeyEncoder.ModeState>,
): Map<KeyAndModifier, ByteArray> {
  val modeState = read(modeStateCell)

  return buildMap {
    putAll(memo { getWordLeftRightKeybindings(config) })
    // Each remember block is keyed on its own mode flag, so a mode change rebuilds just that group.
    putAll(remember(modeState.autoNewLine) { getAutoNewLineKeybindings(modeState.autoNewLine) })
    putAll(remember(modeState.keypadMode) { getKeypadModeKeybindings(modeState.keypadMode) })
    putAll(remember(modeState.arrowKeysMode) { getArrowKeysModeKeybindings(modeState.arrowKeysMode) })
    putAll(memo { getCursorKeybindings() })
    // This is the last group merged, so its entries override any earlier group's bytes for the
    // same key.
    putAll(remember(modeState.myAltSendsEscape) { getAltSendsEscKeybindings(modeState.myAltSendsEscape) })
  }
}
