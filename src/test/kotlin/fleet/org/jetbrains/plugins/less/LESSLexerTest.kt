package fleet.org.jetbrains.plugins.less

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.css.impl.CssStubElementTypes
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.parsing.tokenize
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.plugins.less.lexer.LESSLexer
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes
import fleet.org.jetbrains.plugins.less.parser.LessLightParser
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

private fun SyntaxNode.types(): List<String> = listOf(type.toString()) + children().flatMap { it.types() }

class LESSLexerTest {
  private val text = """
    @width: 10px; // the base
    .box(@c) when (iscolor(@c)) { color: @c; }
    .a-@{name} { width: ~"@{width}"; .box(#fff); }
  """.trimIndent()

  private fun tokens(source: String): List<String> {
    val lexer = LESSLexer()
    lexer.start(source)
    val result = ArrayList<String>()
    while (lexer.tokenType != null) {
      if (lexer.tokenType != TokenType.WHITE_SPACE) result.add("${lexer.tokenType}:${lexer.tokenText}")
      lexer.advance()
    }
    return result
  }

  @Test
  fun `the LESS lexer gives variables, comments, guards, interpolations and CSS tokens`() {
    val tokens = tokens(text)
    assertEquals(
      listOf("LESS_VARIABLE:@width", "CSS_COLON::", "CSS_NUMBER:10px", "CSS_SEMICOLON:;", "LESS_COMMENT:// the base",
             "CSS_PERIOD:.", "CSS_FUNCTION_TOKEN:box", "CSS_LPAREN:(", "LESS_VARIABLE:@c", "CSS_RPAREN:)", "LESS_WHEN:when"),
      tokens.take(11))
    assertEquals(
      listOf("CSS_IDENT:a-", "LESS_INTERPOLATION_PREFIX:@{", "LESS_VARIABLE:name", "LESS_INTERPOLATION_SUFFIX:}", "CSS_LBRACE:{"),
      tokens.drop(tokens.indexOf("CSS_IDENT:a-")).take(5))
    assertEquals(
      listOf("CSS_TILDA:~", "CSS_STRING_TOKEN:\"", "LESS_INTERPOLATION_PREFIX:@{", "LESS_VARIABLE:width",
             "LESS_INTERPOLATION_SUFFIX:}", "CSS_STRING_TOKEN:\""),
      tokens.drop(tokens.indexOf("CSS_TILDA:~")).take(6))
    assertTrue("CSS_HASH:#fff" in tokens)
    assertEquals(text.length, tokensLength(text))
  }

  private fun tokensLength(source: String): Int {
    val lexer = LESSLexer()
    lexer.start(source)
    var covered = 0
    while (lexer.tokenType != null) {
      assertEquals(covered, lexer.tokenStart)
      covered = lexer.tokenEnd
      lexer.advance()
    }
    return covered
  }

  @Test
  fun `the LESS parser marks a variable, a guarded mixin and its call without errors`() {
    val tokens = LESSLexer().tokenize(text, TokenType.BAD_CHARACTER)
    val blank = TokenSet.create(TokenType.WHITE_SPACE)
    val builder = MarkerPsiBuilder(text, tokens, blank, LESSElementTypes.LESS_COMMENTS)
    LessLightParser().parseLight(LessStubElementTypes.LESS_STYLESHEET, builder)
    val types = AstMarkersSyntaxNode.root(text, builder.root, tokens = tokens).types()
    for (expected in listOf(LessStubElementTypes.LESS_VARIABLE_DECLARATION, LessStubElementTypes.LESS_MIXIN, LESSElementTypes.LESS_GUARD,
                            LESSElementTypes.LESS_VARIABLE_INTERPOLATION, LESSElementTypes.LESS_MIXIN_INVOCATION,
                            CssStubElementTypes.CSS_RULESET, CssElementTypes.CSS_DECLARATION)) {
      assertTrue(expected.toString() in types, "$expected in $types")
    }
    assertTrue(TokenType.ERROR_ELEMENT.toString() !in types, "no error in $types")
  }

  @Test
  fun `the dots of a rest parameter stay inside the parameter`() {
    val source = ".m(@rest...) { color: red; }"
    val tokens = LESSLexer().tokenize(source, TokenType.BAD_CHARACTER)
    val builder = MarkerPsiBuilder(source, tokens, TokenSet.create(TokenType.WHITE_SPACE), LESSElementTypes.LESS_COMMENTS)
    LessLightParser().parseLight(LessStubElementTypes.LESS_STYLESHEET, builder)
    fun SyntaxNode.find(type: String): SyntaxNode? =
      if (this.type.toString() == type) this else children().firstNotNullOfOrNull { it.find(type) }
    val parameter = AstMarkersSyntaxNode.root(source, builder.root, tokens = tokens).find(LessStubElementTypes.LESS_PARAMETER.toString())!!
    assertEquals("@rest...", source.substring(parameter.startOffset.toInt(), parameter.endOffset.toInt()))
  }
}
