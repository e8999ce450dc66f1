package andel.lexer

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LexZipperEditTest {
  /** Chunks "ab|cde|f": lexemes a, b / c, de / f. */
  private val rope: LexRope<String> = LexRope.trivial(0, "")
    .insertTail(LexChunk(0, 2, intArrayOf(0, 1), arrayOf("a", "b"), 0))
    .insertTail(LexChunk(0, 3, intArrayOf(0, 1), arrayOf("c", "de"), 0))
    .insertTail(LexChunk(0, 1, intArrayOf(0), arrayOf("f"), 0))
    .deleteHead()

  private fun LexRope<String>.spans() = lexemes().map { (s, e, t) -> "$s-$e:$t" }

  @Test
  fun `a replaced chunk moves the chunks after it and leaves the zipper where it was`() {
    val z = rope.zipper().scanToCharIndex(3)!!
    assertEquals(2L, z.startCharIndex())
    val chunk = z.lexChunk()
    val grown = chunk.copy(charCount = 4, lexemeStarts = intArrayOf(0, 1, 2), lexemes = arrayOf("c", "X", "de"))
    val edited = z.replaceChunk(grown)
    assertEquals(2L, edited.startCharIndex())
    assertEquals(listOf("0-1:a", "1-2:b", "2-3:c", "3-4:X", "4-6:de", "6-7:f"), edited.root().spans())
    assertEquals(LexMetrics(7, 6, 3), edited.root().metrics)
    assertEquals(listOf("0-1:a", "1-2:b", "2-3:c", "3-5:de", "5-6:f"), rope.spans())
  }

  @Test
  fun `removing a chunk puts the zipper at the one that followed, and past the end after the last`() {
    val z = rope.zipper().scanToCharIndex(2)!!.remove()
    assertEquals(2L, z.startCharIndex())
    assertEquals("f", z.lexChunk().lexeme(0))
    assertEquals(listOf("0-1:a", "1-2:b", "2-3:f"), z.root().spans())
    val end = z.remove()
    assertTrue(end.isAtEnd)
    assertEquals(listOf("0-1:a", "1-2:b"), end.root().spans())
  }

  @Test
  fun `the rope's tree holds the chunks as the children of its root`() {
    assertEquals(rope.chunks, rope.rope.root.children.toList())
    assertEquals(rope.metrics, rope.rope.metrics)
    val z = rope.zipper().downToLeaf()!!
    assertTrue(z.hasNext())
    assertEquals(2L, z.nextLeaf().startCharIndex())
  }
}
