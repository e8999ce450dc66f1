package fleet.com.intellij.psi.impl.source.codeStyle.lineIndent

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.LexemeList
import kotlin.test.Test
import kotlin.test.assertEquals

private val WORD = IElementType("WORD", null, false)
private val PUNCT = "{}()".associateWith { IElementType(it.toString(), null, false) }

/** One lexeme per brace or parenthesis, per run of blanks and per run of other chars. */
private fun lex(text: String): LexemeList {
  val starts = ArrayList<Int>()
  val types = ArrayList<IElementType>()
  var i = 0
  while (i < text.length) {
    val c = text[i]
    starts.add(i)
    when {
      c in PUNCT -> { types.add(PUNCT.getValue(c)); i++ }
      c.isWhitespace() -> { types.add(TokenType.WHITE_SPACE); while (i < text.length && text[i].isWhitespace()) i++ }
      else -> { types.add(WORD); while (i < text.length && !text[i].isWhitespace() && text[i] !in PUNCT) i++ }
    }
  }
  return LexemeList(starts.toIntArray(), types.toTypedArray(), text.length)
}

private fun indentAt(text: String, offset: Int): String? {
  val provider = object : JavaLikeLangLineIndentProvider(text, lex(text), IndentOptions(indentSize = 2, continuationIndentSize = 4)) {
    override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? = when (tokenType) {
      TokenType.WHITE_SPACE -> JavaLikeElement.Whitespace
      PUNCT['{'] -> JavaLikeElement.BlockOpeningBrace
      PUNCT['}'] -> JavaLikeElement.BlockClosingBrace
      PUNCT['('] -> JavaLikeElement.LeftParenthesis
      PUNCT[')'] -> JavaLikeElement.RightParenthesis
      else -> null
    }
  }
  return provider.getIndent(offset)?.getIndentString(null, provider.getPosition(offset))
}

class JavaLikeLangLineIndentProviderTest {
  @Test
  fun `after an opening brace a line gets one indent more than the brace line`() {
    val text = "  f {\n\n"
    assertEquals("    ", indentAt(text, 6))
  }

  @Test
  fun `a closing brace lines up with the line of its opening brace`() {
    val text = "  f {\n    a {\n    }\n}"
    assertEquals("    ", indentAt(text, text.indexOf("    }")))
    assertEquals("  ", indentAt(text, text.lastIndexOf('}')))
  }

  @Test
  fun `after an opening parenthesis a line gets a continuation indent`() {
    val text = "g(\n"
    assertEquals("    ", indentAt(text, 3))
  }
}
