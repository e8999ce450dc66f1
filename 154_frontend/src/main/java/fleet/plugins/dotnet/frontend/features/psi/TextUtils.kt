package fleet.plugins.dotnet.frontend.features.psi

import andel.text.Text
import andel.text.textLines

/**
 * Converts a text offset to its line number using the text's line view.
 */
fun Text.lineNumber(offset: Long): Long = view().textLines(
  true
).offsetToLineNumber(offset)

fun CharSequence.prevNonWhiteSpace(offset: Long): Char? =
  prevNonWhiteSpace(offset.toInt())

// Nearest character before offset on the same line that is neither a space nor a tab
fun CharSequence.prevNonWhiteSpace(offset: Int): Char? {
  var current = offset
  // Stops at offset zero or at a newline and returns null, so a line with only blanks before the
  // offset gives null.
  while (current > 0) {
    val c = this[current - 1]
    if (c == '\n') return null
    if (c !in listOf(' ', '\t')) return c
    current--
  }
  return null
}
