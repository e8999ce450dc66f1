package fleet.lang.intellij.common

/**
 * Indexed read access to characters and substrings of buffered text.
 */
internal interface BufferedText {
  operator fun get(index: Int): Char
  fun substr(start: Int, end: Int): String

  /** The chars [start] until [end] of this text as a char sequence reading through the buffer. */
  fun charSequence(start: Int, end: Int): CharSequence = object : CharSequence {
    override val length: Int get() = end - start
    override fun get(index: Int): Char = this@BufferedText[start + index]
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = charSequence(start + startIndex, start + endIndex)
    override fun toString(): String = substr(start, end)
  }
}

/** A text of [length] chars read through [read] in chunks of [chunkSize] chars, each chunk read once. */
internal fun bufferedText(chunkSize: Int, length: Int, read: (start: Int, end: Int) -> CharSequence): BufferedText =
  object : BufferedText {
    private val chunks = HashMap<Int, String>()

    private fun chunk(n: Int): String =
      chunks.getOrPut(n) { read(n * chunkSize, minOf(length, (n + 1) * chunkSize)).toString() }

    override fun get(index: Int): Char {
      if (index < 0 || index >= length) throw IndexOutOfBoundsException("$index of $length")
      return chunk(index / chunkSize)[index % chunkSize]
    }

    override fun substr(start: Int, end: Int): String {
      val sb = StringBuilder(end - start)
      var i = start
      while (i < end) {
        val c = chunk(i / chunkSize)
        val from = i % chunkSize
        val to = minOf(c.length, from + (end - i))
        sb.append(c, from, to)
        i += to - from
      }
      return sb.toString()
    }
  }
