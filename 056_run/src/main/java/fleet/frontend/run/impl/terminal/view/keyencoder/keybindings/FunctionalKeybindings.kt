/*
 * Builds a fixed table from unmodified backspace, F1–F12, insert, delete, page up and page down to
 * the bytes a terminal expects. Every entry goes through the put helper, which pairs the key with
 * no modifiers and stores the byte array.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import elnovia.windowManagement.extensions.Keys

/**
 * Escape sequences sent for backspace, function and editing keys without modifiers.
 */
fun getFunctionalKeybindings(): Map<KeyAndModifier, ByteArray> =
  buildMap {
    // Backspace sends the single DEL byte 127, not an escape sequence.
    put(Keys.backspace, 127)

    // F1–F4 use ESC O plus a letter, while F5 onward use ESC [ number ~.
    put(Keys.f1, 27, 'O'.getByte(), 'P'.getByte())
    put(Keys.f2, 27, 'O'.getByte(), 'Q'.getByte())
    put(Keys.f3, 27, 'O'.getByte(), 'R'.getByte())
    put(Keys.f4, 27, 'O'.getByte(), 'S'.getByte())
    // The numbers skip 16 and 22, so F6 is 17 and F11 is 23; keep these gaps when editing.
    put(Keys.f5, 27, '['.getByte(), '1'.getByte(), '5'.getByte(), '~'.getByte())
    put(Keys.f6, 27, '['.getByte(), '1'.getByte(), '7'.getByte(), '~'.getByte())
    put(Keys.f7, 27, '['.getByte(), '1'.getByte(), '8'.getByte(), '~'.getByte())
    put(Keys.f8, 27, '['.getByte(), '1'.getByte(), '9'.getByte(), '~'.getByte())
    put(Keys.f9, 27, '['.getByte(), '2'.getByte(), '0'.getByte(), '~'.getByte())
    put(Keys.f10, 27, '['.getByte(), '2'.getByte(), '1'.getByte(), '~'.getByte())
    // F11 and F12 end at the '~', like the other CSI keys.
    put(Keys.f11, 27, '['.getByte(), '2'.getByte(), '3'.getByte(), '~'.getByte())
    put(Keys.f12, 27, '['.getByte(), '2'.getByte(), '4'.getByte(), '~'.getByte())

    put(Keys.insert, 27, '['.getByte(), '2'.getByte(), '~'.getByte())

    put(
      Keys.delete, 27, '['.getByte(), '3'.getByte(), '~'.getByte()
    )

    put(Keys.pageUp, 27, '['.getByte(), '5'.getByte(), '~'.getByte())
    put(Keys.pageDown, 27, '['.getByte(), '6'.getByte(), '~'.getByte())
  }
