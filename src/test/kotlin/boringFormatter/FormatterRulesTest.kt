package boringFormatter

import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerSession
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.lineBreakRules
import boringFormatter.breaker.spacerRules
import boringFormatter.indenter.IndentParserSpecific
import boringFormatter.indenter.IndentingSession
import boringFormatter.indenter.SimpleIndentingEditorSettings
import boringFormatter.indenter.indentingRules
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.parsing.tokenize
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import kotlin.test.Test
import kotlin.test.assertEquals

private val LANG = object : Language("test-braces") {}
private val LBRACE = IElementType("{", LANG)
private val RBRACE = IElementType("}", LANG)
private val COLON = IElementType(":", LANG)
private val COMMA = IElementType(",", LANG)
private val WORD = IElementType("WORD", LANG)
private val BLOCK = IElementType("BLOCK", LANG)

/** One-char tokens for braces, colons and commas; runs of letters; runs of blanks. */
private class BraceLexer : LexerBase() {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var limit = 0
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer; start = startOffset; end = startOffset; limit = endOffset; advance()
  }
  override fun getState(): Int = 0
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = limit
  override fun getTokenType(): IElementType? = if (start >= limit) null else when (buffer[start]) {
    '{' -> LBRACE
    '}' -> RBRACE
    ':' -> COLON
    ',' -> COMMA
    ' ', '\n' -> TokenType.WHITE_SPACE
    else -> WORD
  }
  override fun advance() {
    start = end
    if (start >= limit) return
    end = start + 1
    val blank = buffer[start] == ' ' || buffer[start] == '\n'
    while (end < limit && buffer[end].isLetter() && buffer[start].isLetter()) end++
    while (end < limit && blank && (buffer[end] == ' ' || buffer[end] == '\n')) end++
  }
}

private fun tree(text: String): SyntaxNode {
  val tokens = BraceLexer().tokenize(text, TokenType.WHITE_SPACE)
  val builder = MarkerPsiBuilder(text, tokens, TokenSet.create(TokenType.WHITE_SPACE), TokenSet.EMPTY)
  val file = builder.mark()
  val open = ArrayList<fleet.com.intellij.lang.PsiBuilder.Marker>()
  while (!builder.eof()) {
    when (builder.tokenType) {
      LBRACE -> { open.add(builder.mark()); builder.advanceLexer() }
      RBRACE -> { builder.advanceLexer(); open.removeLast().done(BLOCK) }
      else -> builder.advanceLexer()
    }
  }
  file.done(IElementType("FILE", LANG, false))
  return AstMarkersSyntaxNode.root(text, builder.root, tokens = tokens)
}

private object Blanks : IndentParserSpecific {
  override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode = root
  override fun isNewLine(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && '\n' in token.text
  override fun isSpace(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && '\n' !in token.text
}

class FormatterRulesTest {
  @Test
  fun `spacing and line-break rules rewrite the gaps between tokens`() {
    val text = "{a :b,c:d}"
    val spacing = spacerRules {
      rule("space-after-colon", SpacerType.One) { on { l, _ -> l.type == COLON } }
      rule("no-space-before-colon", SpacerType.Zero) { on { _, r -> r.type == COLON } }
    }
    val breaks = lineBreakRules {
      rule("after-comma", LineBreakType.insert) { on { l, _ -> l.type == COMMA } }
      rule("after-l-brace", LineBreakType.insert) { on { l, _ -> l.type == LBRACE } }
      rule("before-r-brace", LineBreakType.insert) { on { _, r -> r.type == RBRACE } }
    }
    val ops = ReplacerSession(breaks, spacing, root = tree(text), text = StringTextContent(text),
                              range = 0L..text.length, tokenPredicate = { it != TokenType.WHITE_SPACE }).calculate()
    assertEquals(listOf(ReplaceOp(1, 1, "\n"), ReplaceOp(2, 3, ""), ReplaceOp(4, 4, " "), ReplaceOp(6, 6, "\n"),
                        ReplaceOp(8, 8, " "), ReplaceOp(9, 9, "\n")), ops)
  }

  @Test
  fun `gaps at a skipped node stay as they are`() {
    val text = "a :b{c :d}"
    val spacing = spacerRules {
      rule("no-space-before-colon", SpacerType.Zero) { on { _, r -> r.type == COLON } }
      skipOnOneOf({ node: SyntaxNode -> node.type == BLOCK })
    }
    val ops = ReplacerSession(lineBreakRules {}, spacing, root = tree(text), text = StringTextContent(text),
                              range = 0L..text.length, tokenPredicate = { it != TokenType.WHITE_SPACE }).calculate()
    assertEquals(listOf(ReplaceOp(1, 2, "")), ops)
  }

  @Test
  fun `lines inside a block get one indent and the closing brace none`() {
    val text = "{\na,\n{\nb\n}\n}"
    val rules = indentingRules {
      rule("inside-block") {
        startsAt { type == LBRACE }
        endsBefore { parent()?.lastLeaf() }
      }
    }
    val indents = IndentingSession(rules, tree(text), StringTextContent(text), 0L..text.length.toLong(),
                                   SimpleIndentingEditorSettings(indentSize = 2), Blanks).calculate()
    assertEquals(listOf("", "  ", "  ", "    ", "  ", ""), indents)
  }
}
