/*
 * Builds the byte sequences a terminal sends for Alt chords when Alt is meant to send escape: each
 * entry is ESC (27) followed by the character the key would type. Letters, digits and punctuation
 * each get two entries, one for Alt alone and one for Alt with Shift, because Shift changes the
 * character. A few editing and arrow keys get fixed ESC sequences at the end. Only those two
 * modifier sets are built, so Alt with Ctrl, for instance, has no entry here.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.ALT_OPTION_ONLY
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT

// sends ESC (27) followed by the character
private fun MutableMap<KeyAndModifier, ByteArray>.putKey(key: Key, c: Char) =
  put(key.with(ModifiersState.ALT_OPTION_ONLY), byteArrayOf(27, c.byte))

// used as shift will alter the code of the character
private fun MutableMap<KeyAndModifier, ByteArray>.putKeyWithShift(key: Key, c: Char) =
  put(key.with(ModifiersState(setOf(ModifierKey.ALT_OPTION, ModifierKey.SHIFT))), byteArrayOf(27, c.byte))

/**
 * Returns an empty map when the option is off, so no Alt chord is encoded by this table; otherwise
 * every entry is built in one pass, and a later put for the same key and modifiers replaces the
 * earlier one.
 */
fun getAltSendsEscKeybindings(altSendsEsc: Boolean): Map<KeyAndModifier, ByteArray> {
  if (!altSendsEsc) return emptyMap()
  return buildMap {
    // The shifted partners follow a US layout, as with digit2 and '@'; for example, Alt+Shift+a
    // maps to the bytes 27, 65.
    putKey(Keys.a, 'a')
    putKeyWithShift(Keys.a, 'A')
    putKey(Keys.b, 'b')
    putKeyWithShift(Keys.b, 'B')
    putKey(Keys.c, 'c')
    putKeyWithShift(Keys.c, 'C')
    putKey(Keys.d, 'd')
    putKeyWithShift(Keys.d, 'D')
    putKey(Keys.e, 'e')
    putKeyWithShift(Keys.e, 'E')
    putKey(Keys.f, 'f')
    putKeyWithShift(Keys.f, 'F')
    putKey(Keys.g, 'g')
    putKeyWithShift(Keys.g, 'G')
    putKey(Keys.h, 'h')
    putKeyWithShift(Keys.h, 'H')
    putKey(Keys.i, 'i')
    putKeyWithShift(Keys.i, 'I')
    putKey(Keys.j, 'j')
    putKeyWithShift(Keys.j, 'J')
    putKey(Keys.k, 'k')
    putKeyWithShift(Keys.k, 'K')
    putKey(Keys.l, 'l')
    putKeyWithShift(Keys.l, 'L')
    putKey(Keys.m, 'm')
    putKeyWithShift(Keys.m, 'M')
    putKey(Keys.n, 'n')
    putKeyWithShift(Keys.n, 'N')
    putKey(Keys.o, 'o')
    putKeyWithShift(Keys.o, 'O')
    putKey(Keys.p, 'p')
    putKeyWithShift(Keys.p, 'P')
    putKey(Keys.q, 'q')
    putKeyWithShift(Keys.q, 'Q')
    putKey(Keys.r, 'r')
    putKeyWithShift(Keys.r, 'R')
    putKey(Keys.s, 's')
    putKeyWithShift(Keys.s, 'S')
    putKey(Keys.t, 't')
    putKeyWithShift(Keys.t, 'T')
    putKey(Keys.u, 'u')
    putKeyWithShift(Keys.u, 'U')
    putKey(Keys.v, 'v')
    putKeyWithShift(Keys.v, 'V')
    putKey(Keys.w, 'w')
    putKeyWithShift(Keys.w, 'W')
    putKey(Keys.x, 'x')
    putKeyWithShift(Keys.x, 'X')
    putKey(Keys.y, 'y')
    putKeyWithShift(Keys.y, 'Y')
    putKey(Keys.z, 'z')
    putKeyWithShift(Keys.z, 'Z')
    putKey(Keys.digit1, '1')
    // Shifted digits store the symbol rather than the digit, so Alt+Shift+1 sends 27 followed by
    // '!'.
    putKeyWithShift(Keys.digit1, '!')
    putKey(Keys.digit2, '2')
    putKeyWithShift(Keys.digit2, '@')
    putKey(Keys.digit3, '3')
    putKeyWithShift(Keys.digit3, '#')
    putKey(Keys.digit4, '4')
    putKeyWithShift(Keys.digit4, '$')
    putKey(Keys.digit5, '5')
    putKeyWithShift(Keys.digit5, '%')
    putKey(Keys.digit6, '6')
    putKeyWithShift(Keys.digit6, '^')
    putKey(Keys.digit7, '7')
    putKeyWithShift(Keys.digit7, '&')
    putKey(Keys.digit8, '8')
    putKeyWithShift(Keys.digit8, '*')
    putKey(Keys.digit9, '9')
    putKeyWithShift(Keys.digit9, '(')
    putKey(Keys.digit0, '0')
    putKeyWithShift(Keys.digit0, ')')
    putKey(Keys.minus, '-')
    putKeyWithShift(Keys.minus, '_')
    putKey(Keys.equalsSign, '=')
    putKeyWithShift(Keys.equalsSign, '+')
    putKey(Keys.leftBracket, '[')
    putKeyWithShift(Keys.leftBracket, '{')
    putKey(Keys.rightBracket, ']')
    putKeyWithShift(Keys.rightBracket, '}')
    putKey(Keys.backslash, '\\')
    putKeyWithShift(Keys.backslash, '|')
    putKey(Keys.comma, ',')
    putKeyWithShift(Keys.comma, '<')
    putKey(Keys.period, '.')
    putKeyWithShift(Keys.period, '>')
    putKey(Keys.slash, '/')
    putKeyWithShift(Keys.slash, '?')
    putKey(Keys.graveAccent, '`')
    putKeyWithShift(Keys.graveAccent, '~')
    // sets the Alt+L entry to ESC followed by lowercase l
    put(Keys.l.with(ModifiersState.ALT_OPTION_ONLY), 27, 'l'.byte)
    // Delete and Backspace with Alt both send ESC followed by 127 (DEL), so the two keys give the
    // same bytes.
    put(Keys.delete.with(ModifiersState.ALT_OPTION_ONLY), 27, 127)
    put(Keys.backspace.with(ModifiersState.ALT_OPTION_ONLY), 27, 127)
    // Alt+Left and Alt+Right reuse the same bytes as the Alt+B and Alt+F entries above, ESC 'b'
    // and ESC 'f'.
    put(Keys.left.with(ModifiersState.ALT_OPTION_ONLY), 27, 'b'.byte)
    put(Keys.right.with(ModifiersState.ALT_OPTION_ONLY), 27, 'f'.byte)
  }
}
