package andel.lexer

/** This rope without its first chunk; a pending [LexRope.dirty] range moves left with the text. */
fun <T> LexRope<T>.deleteHead(): LexRope<T> {
  if (chunks.isEmpty()) return this
  val removed = chunks.first().charCount.toLong()
  val newDirty = dirty?.let { (from, to) -> (from - removed).coerceAtLeast(0L) to (to - removed).coerceAtLeast(0L) }
  return LexRope(chunks.subList(1, chunks.size).toList(), newDirty)
}
