package andel.text

// Word boundaries for caret moves, word deletion and word selection. A word is a run of letters, digits and
// underscores; with camel humps "fooBar" and "HTTPServer" also split before "Bar" and "Server".

private fun isWordChar(c: Char): Boolean = c.isLetterOrDigit() || c == '_'

private fun isHorizontalSpace(c: Char): Boolean = c == ' ' || c == '\t'

/** True when a word boundary lies between s[i - 1] and s[i]. */
private fun isBoundary(s: CharSequence, i: Int, honorCamelHumps: Boolean): Boolean {
  if (i <= 0 || i >= s.length) return true
  val a = s[i - 1]
  val b = s[i]
  if (isWordChar(a) != isWordChar(b)) return true
  if (!isWordChar(a)) return a != b && !(isHorizontalSpace(a) && isHorizontalSpace(b))
  if (!honorCamelHumps) return false
  if ((a.isLowerCase() || a.isDigit()) && b.isUpperCase()) return true
  return a.isUpperCase() && b.isUpperCase() && i + 1 < s.length && s[i + 1].isLowerCase()
}

/** The next word boundary right of [offset]; with [isBackspace] (word deletion) a run of spaces counts as a word. */
fun textRight(offset: Long, text: Text, honorCamelHumps: Boolean, isBackspace: Boolean): Long {
  val s = text.charSequence()
  var i = offset.toInt()
  if (i >= s.length) return s.length.toLong()
  if (!isBackspace) while (i < s.length && isHorizontalSpace(s[i])) i++
  if (i < s.length) i++
  while (i < s.length && !isBoundary(s, i, honorCamelHumps)) i++
  return i.toLong()
}

/** The next word boundary left of [offset]; with [isBackspace] (word deletion) a run of spaces counts as a word. */
fun textLeft(offset: Long, text: Text, honorCamelHumps: Boolean, isBackspace: Boolean): Long {
  val s = text.charSequence()
  var i = offset.toInt()
  if (i <= 0) return 0L
  if (!isBackspace) while (i > 0 && isHorizontalSpace(s[i - 1])) i--
  if (i > 0) i--
  while (i > 0 && !isBoundary(s, i, honorCamelHumps)) i--
  return i.toLong()
}

/**
 * The word at [offset]. Between two words the left one is taken when [preferLeft], else the right one;
 * away from any word the range is empty at [offset].
 */
fun textAround(offset: Long, text: Text, honorCamelHumps: Boolean, preferLeft: Boolean): TextRange =
  textAroundOrNull(offset, text, honorCamelHumps, preferLeft) ?: TextRange(offset, offset)

/** The word at [offset], kept within [range]. */
fun textAround(offset: Long, text: Text, range: TextRange, honorCamelHumps: Boolean): TextRange {
  val word = textAround(offset, text, honorCamelHumps, false)
  return TextRange(word.start.coerceIn(range.start, range.end), word.end.coerceIn(range.start, range.end))
}

/** The word at [offset], or null when no word char stands on either side of it. */
fun textAroundOrNull(offset: Long, text: Text, honorCamelHumps: Boolean, preferLeft: Boolean = false): TextRange? {
  val s = text.charSequence()
  val i = offset.toInt()
  val rightIsWord = i < s.length && isWordChar(s[i])
  val leftIsWord = i > 0 && isWordChar(s[i - 1])
  val anchor = when {
    leftIsWord && (preferLeft || !rightIsWord) -> i - 1
    rightIsWord -> i
    else -> return null
  }
  var from = anchor
  while (from > 0 && isWordChar(s[from - 1]) && !isBoundary(s, from, honorCamelHumps)) from--
  var to = anchor + 1
  while (to < s.length && isWordChar(s[to]) && !isBoundary(s, to, honorCamelHumps)) to++
  return TextRange(from, to)
}
