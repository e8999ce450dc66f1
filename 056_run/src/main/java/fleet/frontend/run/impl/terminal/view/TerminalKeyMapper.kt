/*
 * Translates a key press and its modifier state into the single character a terminal should
 * receive. A lookup table is built once when the object is first used: two private helpers
 * register each key under the default modifier state or under Shift alone. The get operator then
 * looks up the exact key and modifier pair. Any key or combination not registered yields null, so
 * callers must handle such presses some other way.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT_ONLY

internal object TerminalKeyMapper {
  /**
   * Each physical key appears at most twice, plain and with Shift only, so no entry overwrites
   * another. Adding a new combination means adding a put here, since get cannot derive characters.
   */
  private val keyToCode: Map<KeyAndModifier, Char> = buildMap {
    // letters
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

    // numbers
    putKey(Keys.digit1, '1')
    // Shifted digits give the symbols printed above them on a US keyboard layout, for example
    // Shift with digit 2 gives '@'.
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

    // symbols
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

    // control
    putKey(Keys.delete, DEL)
    // Backspace and Delete both send the ASCII DEL character, so the terminal cannot tell them
    // apart.
    putKey(Keys.backspace, DEL)
  }

  const val DEL: Char = '\u007F'

  // Key pressed with the default modifier state
  private fun MutableMap<KeyAndModifier, Char>.putKey(key: Key, c: Char): Char? =
    put(KeyAndModifier(key), c)

  /**
   * Registers only the Shift-alone state, so Shift combined with any other modifier is not found
   * by get.
   */
  private fun MutableMap<KeyAndModifier, Char>.putKeyWithShift(key: Key, c: Char): Char? =
    put(KeyAndModifier(key, ModifiersState.SHIFT_ONLY), c)

  /**
   * Returns null for every pair not built by putKey or putKeyWithShift, for example a letter
   * pressed with Ctrl.
   */
  operator fun get(key: Key, modifiers: ModifiersState): Char? = keyToCode[KeyAndModifier(key, modifiers)]
}
