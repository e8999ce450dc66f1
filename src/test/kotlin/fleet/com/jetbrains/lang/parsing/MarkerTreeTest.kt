package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.FlexAdapter
import fleet.com.intellij.lexer.FlexLexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import kotlin.test.Test
import kotlin.test.assertEquals

private val LANG = object : Language("test-list") {}
private val WORD = IElementType("WORD", LANG)
private val COMMA = IElementType("COMMA", LANG)
private val LIST = IElementType("LIST", LANG)
private val ITEM = IElementType("ITEM", LANG)

/** A hand-written lexer in the shape of a generated one: words, commas and blanks. */
private class WordsFlex : FlexLexer {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var limit = 0
  override fun yybegin(state: Int) {}
  override fun yystate(): Int = 0
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end
  override fun reset(buffer: CharSequence?, start: Int, end: Int, initialState: Int) {
    this.buffer = buffer ?: ""
    this.start = start
    this.end = start
    limit = end
  }

  override fun advance(): IElementType? {
    start = end
    if (start >= limit) return null
    val c = buffer[start]
    end = start + 1
    return when {
      c == ',' -> COMMA
      c.isWhitespace() -> { while (end < limit && buffer[end].isWhitespace()) end++; TokenType.WHITE_SPACE }
      else -> { while (end < limit && buffer[end].isLetter()) end++; WORD }
    }
  }
}

private fun parse(text: String): SyntaxNode {
  val tokens = FlexAdapter(WordsFlex()).tokenize(text, TokenType.WHITE_SPACE)
  val builder = MarkerPsiBuilder(text, tokens, TokenSet.create(TokenType.WHITE_SPACE), TokenSet.EMPTY)
  val list = builder.mark()
  while (!builder.eof()) {
    if (builder.tokenType == WORD) {
      val item = builder.mark()
      builder.advanceLexer()
      item.done(ITEM)
    } else builder.advanceLexer()
  }
  list.done(LIST)
  return AstMarkersSyntaxNode.root(text, builder.root, tokens = tokens)
}

class MarkerTreeTest {
  @Test
  fun `a generated-style lexer run through the adapter gives its tokens`() {
    val text = "ab, c"
    val tokens = FlexAdapter(WordsFlex()).tokenize(text, TokenType.BAD_CHARACTER)
    val found = (0 until tokens.lexemeCount).map { tokens.lexType(it) to tokens.lexStart(it) }
    assertEquals(listOf(WORD to 0, COMMA to 2, TokenType.WHITE_SPACE to 3, WORD to 4), found)
  }

  @Test
  fun `markers become nodes and blanks between them stay leaves of the parent`() {
    val root = parse(" ab , cd ")
    assertEquals(LIST, root.type)
    assertEquals(0L to 9L, root.startOffset to root.endOffset)
    val kids = root.children().map { "${it.type}:${it.text}" }.toList()
    assertEquals(listOf("WHITE_SPACE: ", "ITEM:ab", "WHITE_SPACE: ", "COMMA:,", "WHITE_SPACE: ", "ITEM:cd", "WHITE_SPACE: "), kids)
  }

  @Test
  fun `leaves are found by offset and walked left and right`() {
    val root = parse("ab,cd")
    val leaf = root.leafByOffset(3)!!
    assertEquals("cd", leaf.text.toString())
    assertEquals(",", leaf.leafLeft()!!.text.toString())
    assertEquals(null, leaf.leafRight())
  }

  @Test
  fun `a rolled back marker leaves no node`() {
    val text = "ab cd"
    val tokens = FlexAdapter(WordsFlex()).tokenize(text, TokenType.WHITE_SPACE)
    val builder = MarkerPsiBuilder(text, tokens, TokenSet.create(TokenType.WHITE_SPACE), TokenSet.EMPTY)
    val attempt = builder.mark()
    builder.advanceLexer()
    attempt.rollbackTo()
    assertEquals(WORD, builder.tokenType)
    assertEquals(0, builder.currentOffset)
    val root = AstMarkersSyntaxNode.root(text, builder.root, tokens = tokens)
    assertEquals(3, root.children().count())
  }
}
