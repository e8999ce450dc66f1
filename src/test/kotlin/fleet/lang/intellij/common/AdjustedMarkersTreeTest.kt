package fleet.lang.intellij.common

import andel.operation.Operation
import andel.text.Text
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.org.jetbrains.plugins.less.LESSElementTypes
import fleet.org.jetbrains.plugins.less.LessStubElementTypes
import fleet.org.jetbrains.plugins.less.lexer.LESSLexer
import fleet.org.jetbrains.plugins.less.parser.LessLightParser
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class AdjustedMarkersTreeTest {
  private fun SyntaxNode.leaves(): List<SyntaxNode> = children().toList().let { kids -> if (kids.isEmpty()) listOf(this) else kids.flatMap { it.leaves() } }

  @Test
  fun `a tree adjusted to an edit that drops lexemes reads only the lexemes of the new text`() {
    val parser = ParserFactory.createMarkerParser(
      rootParser = object : PsiParser {
        override fun parse(builder: fleet.com.intellij.lang.PsiBuilder) = LessLightParser().parseLight(LessStubElementTypes.LESS_STYLESHEET, builder)
      },
      lexerFactory = { LESSLexer() },
      incrementalLexing = false,
      whitespaces = TokenSet.create(TokenType.WHITE_SPACE),
      comments = LESSElementTypes.LESS_COMMENTS,
    )
    val source = ".a { width: 1px; }"
    val old = Text.fromString(source)
    val tree = parser.parse(old, null, CancellationToken.NonCancellable)
    // the edit takes the last "; }" away: until the text is parsed again, the tree's markers reach past its lexemes
    val edit = Operation.deleteAt(15L, "; }", source.length.toLong())
    val new = Text.fromString(source.substring(0, 15))
    val adjusted = tree.adjust(old, new, edit)
    val leaves = adjusted.root().leaves()
    assertEquals(".a { width: 1px", leaves.joinToString("") { it.text })
    leaves.forEach { it.type }
  }
}
