// Stands in for the Swift bare-slash regex finder of the maker's Swift support.
package fleet.com.jetbrains.swift.utils

/**
 * The range of a bare-slash regex literal starting at the first slash of [text] within
 * [startRange], or null: a regex opens with '/' not followed by a blank, and closes at the next
 * unescaped '/' on the same line.
 */
fun findRangeOfBareSlashRegexOrNullIfItIsNotRegex(text: CharSequence, startRange: IntRange): IntRange? {
  val start = startRange.firstOrNull { it < text.length && text[it] == '/' } ?: return null
  if (start + 1 >= text.length || text[start + 1].isWhitespace()) return null
  var i = start + 1
  while (i < text.length && text[i] != '\n') {
    when (text[i]) {
      '\\' -> i++
      '/' -> return start..i
    }
    i++
  }
  return null
}
