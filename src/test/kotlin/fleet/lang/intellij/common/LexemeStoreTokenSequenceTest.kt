package fleet.lang.intellij.common

import andel.lexer.LexRope
import andel.lexer.Token
import fleet.com.intellij.psi.tree.IElementType
import kotlin.test.Test
import kotlin.test.assertEquals

class LexemeStoreTokenSequenceTest {
  private val word = IElementType("WORD", null, false)
  private val space = IElementType("SPACE", null, false)

  @Test
  fun lexemesAreFoundByCharAndEndAtTextLength() {
    // "ab cd": lexemes [0,2) [2,3) [3,5)
    val rope = LexRope.fromTokens(listOf(Token(0, 2, word), Token(2, 3, space), Token(3, 5, word)), 5)
    val tokens = rope.asITokenSequence()
    assertEquals(3, tokens.lexemeCount)
    assertEquals(listOf(0, 0, 1, 2, 2, -1), (0..5).map { tokens.lexemeIndexByChar(it) })
    assertEquals(5, tokens.lexStart(3))
    assertEquals(space, tokens.lexType(1))
  }

  @Test
  fun bufferedTextReadsAcrossChunks() {
    val source = "hello buffered world"
    val text = bufferedText(4, source.length) { start, end -> source.substring(start, end) }
    assertEquals("lo buffe", text.substr(3, 11))
    assertEquals(source.substring(6, 14), text.charSequence(6, 14).toString())
    assertEquals('w', text.charSequence(0, source.length)[15])
  }
}
