/*
 * Describes the text on either side of the caret within a single line. `create` splits the line at
 * the caret and trims each side. It records the trimmed lengths and whether the character right
 * next to the caret is whitespace. It also records the category of the nearest non-space character
 * on each side, found through `CharCategory.find`. The values feed the completion context built
 * for providers.
 */
package fleet.aiCompletion.frontend

data class LineCharacteristics(
  val symbolsInLineBeforeCaret: Int,
  val symbolsInLineAfterCaret: Int,
  val isWhiteSpaceBeforeCaret: Boolean?,
  val isWhiteSpaceAfterCaret: Boolean?,
  val nonSpaceSymbolBeforeCaret: CharCategory?,
  val nonSpaceSymbolAfterCaret: CharCategory?,
) {
  companion object {
    /**
     * caretPosition must be within 0..s.length, or substring throws. Example: for "x = " with
     * caret 4, the before side "x = " trims to "x =", giving length 3 and a whitespace flag of
     * true. The nearest symbol '=' is SIGN, and the empty after side gives 0 and two nulls.
     */
    fun create(s: String, caretPosition: Int): LineCharacteristics {
      val before = s.substring(0, caretPosition)
      val after = s.substring(caretPosition)
      // Trimming both ends means indentation and trailing spaces are excluded from the symbol
      // counts.
      val trimmedBefore = before.trim()
      val trimmedAfter = after.trim()
      val firstSymbolBefore = trimmedBefore.lastOrNull()
      val firstSymbolAfter = trimmedAfter.firstOrNull()

      // Whitespace flags look at the untrimmed text right next to the caret
      return LineCharacteristics(
        trimmedBefore.length,
        trimmedAfter.length,
        if (trimmedBefore.isNotEmpty()) before.last().isWhitespace() else null,
        if (trimmedAfter.isNotEmpty()) after.first().isWhitespace() else null,
        firstSymbolBefore?.let { CharCategory.find(firstSymbolBefore) },
        firstSymbolAfter?.let { CharCategory.find(firstSymbolAfter) },
      )
    }
  }

  /**
   * Only ASCII characters are listed, so a non-ASCII letter, whitespace or any unlisted character
   * maps to null.
   */
  enum class CharCategory(val chars: CharSequence) {
    LETTER(('a'..'z').joinToString("")),
    CAPITAL_LETTER(('A'..'Z').joinToString("")),
    UNDERSCORE("_"),
    NUMBER(('0'..'9').joinToString("")),
    QUOTE("\"'`"),
    OPENING_BRACKET("([{"),
    CLOSING_BRACKET(")]}"),
    SIGN("=+-></\\|"),
    PUNCTUATION(".,:;?!"),
    SYMBOL("#$%&*^@~"),
    ;

    companion object {
      fun find(char: Char): CharCategory? {
        // The sets do not overlap, so taking the first match in declaration order gives the single
        // category holding the character.
        val currentGroup = entries.firstOrNull { category -> char in category.chars }
        return currentGroup
      }
    }
  }
}
