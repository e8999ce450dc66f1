/*
 * Converts between ModifiersState sets and AWT extended modifier bit masks. When decoding, the key
 * code of a KEY_PRESSED event also counts, so pressing a modifier key registers it even if its
 * mask bit is clear. An AltGr detection state, when given, can veto Control and Alt, and it can
 * add AltGr. isModifierRefresher recognises synthetic refresh events by their char, code and
 * location.
 */
package elnovia.windowManagement.impl.skiko.keyboard

import fleet.util.os.Os

import java.awt.event.KeyEvent

import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.impl.skiko.windows.AltGrDetectionState

/**
 * Each ModifierKey sets one *_DOWN_MASK bit, and an empty state gives 0. Example: {SHIFT, CONTROL}
 * gives SHIFT_DOWN_MASK or CTRL_DOWN_MASK.
 */
fun encodeModifiers(modifiersState: ModifiersState): Int {
    var result = 0

    if (modifiersState.has(ModifierKey.SHIFT)) {
        result = result or KeyEvent.SHIFT_DOWN_MASK
    }

    if (modifiersState.has(ModifierKey.CONTROL)) {
        result = result or KeyEvent.CTRL_DOWN_MASK
    }

    if (modifiersState.has(ModifierKey.ALT_OPTION)) {
        result = result or KeyEvent.ALT_DOWN_MASK
    }

    if (modifiersState.has(ModifierKey.COMMAND_WIN_SUPER)) {
        result = result or KeyEvent.META_DOWN_MASK
    }

    if (modifiersState.has(ModifierKey.ALT_GR)) {
        result = result or KeyEvent.ALT_GRAPH_DOWN_MASK
    }

    return result
}

fun KeyEvent.decodeModifiers(altGrDetectionState: AltGrDetectionState?): ModifiersState {
    // Only KEY_PRESSED contributes its key code. For released and typed events only modifiersEx
    // counts, so releasing Shift drops SHIFT only if its mask bit is clear.
    val pressedKeyCode = if (id == KeyEvent.KEY_PRESSED) keyCode else null

    return buildSet<ModifierKey> {
        if (modifiersEx and KeyEvent.SHIFT_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_SHIFT) {
            add(ModifierKey.SHIFT)
        }
        if (modifiersEx and KeyEvent.CTRL_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_CONTROL) {
            // A null detection state counts as pressed through != false. A state returning false
            // drops CONTROL even when the mask bit or key code says it is down.
            if (altGrDetectionState?.isControlReallyPressed() != false) {
                add(ModifierKey.CONTROL)
            }
        }
        if (modifiersEx and KeyEvent.ALT_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_ALT) {
            if (altGrDetectionState?.isAltReallyPressed() != false) {
                add(ModifierKey.ALT_OPTION)
            }
        }
        if (modifiersEx and KeyEvent.META_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_WINDOWS || pressedKeyCode == KeyEvent.VK_META) {
            add(ModifierKey.COMMAND_WIN_SUPER)
        }
        // AltGr is reported as ALT_OPTION on macOS and as ALT_GR elsewhere, so on macOS it shares
        // one set entry with plain Alt.
        if (modifiersEx and KeyEvent.ALT_GRAPH_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_ALT_GRAPH || altGrDetectionState?.isAltGrPressed() == true) {
            if (Os.isMac) {
                add(ModifierKey.ALT_OPTION)
            } else {
                add(ModifierKey.ALT_GR)
            }
        }
    }.let { ModifiersState(it) }
}

// AWT generates these events after a mapping refresh. They have an undefined key char
// and either a keyCode of VK_UNDEFINED at an unknown location or VK_CAPS_LOCK at the left location.
fun KeyEvent.isModifierRefresher() =
    this.keyChar == KeyEvent.CHAR_UNDEFINED &&
            this.keyCode == this.extendedKeyCode &&
            (this.keyCode == KeyEvent.VK_UNDEFINED && keyLocation == KeyEvent.KEY_LOCATION_UNKNOWN ||
                    this.keyCode == KeyEvent.VK_CAPS_LOCK && keyLocation == KeyEvent.KEY_LOCATION_LEFT)
