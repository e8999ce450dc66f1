package andel

import andel.text.TextFragment

/** [fragment] without the spaces and tabs that start it. */
fun dropLeadingWhitespace(fragment: TextFragment): TextFragment {
  val skipped = fragment.asCharSequence().takeWhile { it == ' ' || it == '\t' }.length
  return TextFragment(fragment.source, fragment.fromChar + skipped, fragment.toChar)
}
