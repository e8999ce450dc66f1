package fleet.lang.intellij.common

/**
 * Indexed read access to characters and substrings of buffered text.
 */
internal interface BufferedText {
  operator fun get(index: Int): Char
  fun substr(start: Int, end: Int): String
}
