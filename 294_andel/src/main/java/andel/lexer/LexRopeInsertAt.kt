package andel.lexer

/** This rope with [newChunks] put before the chunk at [chunkIndex]; a pending [LexRope.dirty] range after them moves right. */
fun <T> LexRope<T>.insertAt(newChunks: List<LexChunk>, chunkIndex: Int): LexRope<T> {
  val at = chunkIndex.coerceIn(0, chunks.size)
  val offset = chunks.subList(0, at).sumOf { it.charCount.toLong() }
  val added = newChunks.sumOf { it.charCount.toLong() }
  val newDirty = dirty?.let { (from, to) -> (if (from >= offset) from + added else from) to (if (to >= offset) to + added else to) }
  return LexRope(chunks.subList(0, at) + newChunks + chunks.subList(at, chunks.size), newDirty)
}
