package fleet.frontend.run.impl.terminal.view

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT_ONLY

/**
 * Maps a physical key plus modifier state to the single character sent to the terminal. Only exact
 * combinations listed here resolve; any other modifiers, such as Ctrl or Shift+Alt, give null.
 */
internal object TerminalKeyMapper {
  private val keyToCode: Map<KeyAndModifier, Char> = buildMap {
    // letters
    putKey(Keys.A, 'a')
    putKeyWithShift(Keys.A, 'A')
    putKey(Keys.B, 'b')
    putKeyWithShift(Keys.B, 'B')
    putKey(Keys.C, 'c')
    putKeyWithShift(Keys.C, 'C')
    putKey(Keys.D, 'd')
    putKeyWithShift(Keys.D, 'D')
    putKey(Keys.E, 'e')
    putKeyWithShift(Keys.E, 'E')
    putKey(Keys.F, 'f')
    putKeyWithShift(Keys.F, 'F')
    putKey(Keys.G, 'g')
    putKeyWithShift(Keys.G, 'G')
    putKey(Keys.H, 'h')
    putKeyWithShift(Keys.H, 'H')
    putKey(Keys.I, 'i')
    putKeyWithShift(Keys.I, 'I')
    putKey(Keys.J, 'j')
    putKeyWithShift(Keys.J, 'J')
    putKey(Keys.K, 'k')
    putKeyWithShift(Keys.K, 'K')
    putKey(Keys.L, 'l')
    putKeyWithShift(Keys.L, 'L')
    putKey(Keys.M, 'm')
    putKeyWithShift(Keys.M, 'M')
    putKey(Keys.N, 'n')
    putKeyWithShift(Keys.N, 'N')
    putKey(Keys.O, 'o')
    putKeyWithShift(Keys.O, 'O')
    putKey(Keys.P, 'p')
    putKeyWithShift(Keys.P, 'P')
    putKey(Keys.Q, 'q')
    putKeyWithShift(Keys.Q, 'Q')
    putKey(Keys.R, 'r')
    putKeyWithShift(Keys.R, 'R')
    putKey(Keys.S, 's')
    putKeyWithShift(Keys.S, 'S')
    putKey(Keys.T, 't')
    putKeyWithShift(Keys.T, 'T')
    putKey(Keys.U, 'u')
    putKeyWithShift(Keys.U, 'U')
    putKey(Keys.V, 'v')
    putKeyWithShift(Keys.V, 'V')
    putKey(Keys.W, 'w')
    putKeyWithShift(Keys.W, 'W')
    putKey(Keys.X, 'x')
    putKeyWithShift(Keys.X, 'X')
    putKey(Keys.Y, 'y')
    putKeyWithShift(Keys.Y, 'Y')
    putKey(Keys.Z, 'z')
    putKeyWithShift(Keys.Z, 'Z')

    // numbers
    putKey(Keys.digit1, '1')
    // Shifted digit symbols follow a US keyboard layout. The physical key is mapped regardless of
    // the user's active layout.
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
    putKey(Keys.backspace, DEL)
  }

  /**
   * Declared after the map but safe to use inside it, because a const val is inlined at compile
   * time rather than initialized in order.
   */
  const val DEL: Char = '\u007F'

  // Key pressed with the default modifier state
  private fun MutableMap<KeyAndModifier, Char>.putKey(key: Key, c: Char): Char? =
    put(KeyAndModifier(key), c)

  /**
   * Shift must be the only modifier held. Shift combined with anything else is a different key and
   * misses the lookup.
   */
  private fun MutableMap<KeyAndModifier, Char>.putKeyWithShift(key: Key, c: Char): Char? =
    put(KeyAndModifier(key, ModifiersState.SHIFT_ONLY), c)

  /**
   * Lookup needs the exact modifier state stored by putKey or putKeyWithShift. Unlisted keys
   * return null, which the caller must handle.
   */
  operator fun get(key: Key, modifiers: ModifiersState): Char? = keyToCode[KeyAndModifier(key, modifiers)]
}
