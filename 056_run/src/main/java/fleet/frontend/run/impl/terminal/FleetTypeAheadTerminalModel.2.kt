package fleet.frontend.run.impl.terminal

import andel.lexer.LexChunk
import andel.lexer.LexRope
import andel.lexer.LexZipper
import andel.rope.Zipper

/**
 * Removes chars [from, to) across chunks; the rope is returned unchanged when the range is empty.
 */
internal fun LexRope<TerminalLexeme>.removeRange(from: Long, to: Long): LexRope<TerminalLexeme> {
  require(0 <= from && from <= to && to <= metrics.charCount)
  if (from == to) {
    return this
  }
  var zipper = requireNotNull(zipper().scanToCharIndex(from.toInt()))
  // end of the range, shifted left as text gets removed
  var currentTo = to

  while (zipper.acc.charCount < currentTo) {
    val chunk = zipper.lexChunk()
    val start = zipper.acc.charCount
    val last = !zipper.hasNext()
    // A chunk lying wholly inside the range is dropped; remove() already moves the zipper on, so
    // no nextLeaf is needed.
    zipper = if (start + chunk.charCount <= currentTo && start >= from) {
      currentTo -= zipper.lexChunk().charCount
      zipper.remove()
    }
    else {
      // Partial overlap: cut only the overlapping part, e.g. start=10, from=12, to=15, chunk of 8
      // gives f=2, t=5.
      val f = maxOf(0, from - start).toInt()
      val t = if (start + chunk.charCount <= currentTo) chunk.charCount else (currentTo - start).toInt()
      currentTo -= t - f
      zipper.replaceChunk(chunk.removeRange(f, t))
        .let { z ->
          if (!last) {
            z.nextLeaf()
          }
          else {
            z
          }
        }
    }
    // Stop after the last leaf, since the zipper cannot advance further.
    if (last) {
      break
    }
  }
  return zipper.root()
}

private fun LexChunk.removeRange(from: Int, to: Int): LexChunk {
  require(0 <= from && from <= to && to <= charCount)
  if (from == to) {
    return this
  }
  val newLexems = lexemes.toMutableList()
  val newStarts = lexemeStarts.toMutableList()
  // First lexeme starting at or after from; size if none, so nothing is removed.
  val si = newStarts.indexOfFirst { it >= from }.let { if (it != -1) it else newStarts.size }
  var lexeme: Any? = null
  var i = si
  // Drops lexemes starting inside the range, keeping the last removed one so its tail can survive.
  while (i < newStarts.size && newStarts[i] in from until to) {
    newStarts.removeAt(i)
    lexeme = newLexems.removeAt(i)
  }
  for (j in i until newStarts.size) {
    newStarts[j] = newStarts[j] - (to - from)
  }
  // If the text after the cut did not begin its own lexeme, the last removed lexeme is restarted
  // at from.
  if (lexeme != null && i < newStarts.size && newStarts[i] != from) {
    newStarts.add(i, from)
    newLexems.add(i, lexeme)
  }
  return copy(charCount = charCount - (to - from), lexemeStarts = newStarts.toIntArray(), lexemes = newLexems.toTypedArray())
}
