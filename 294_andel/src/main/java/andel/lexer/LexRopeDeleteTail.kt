package andel.lexer

/** This rope without its last chunk; a pending [LexRope.dirty] range is cut to the text that stays. */
fun <T> LexRope<T>.deleteTail(): LexRope<T> {
  if (chunks.isEmpty()) return this
  val newChunks = chunks.subList(0, chunks.size - 1).toList()
  val charCount = newChunks.sumOf { it.charCount.toLong() }
  val newDirty = dirty?.let { (from, to) -> from.coerceAtMost(charCount) to to.coerceAtMost(charCount) }
  return LexRope(newChunks, newDirty)
}
