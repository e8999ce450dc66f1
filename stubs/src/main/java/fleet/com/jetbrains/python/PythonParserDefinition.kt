// Stands in for the PythonParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.jetbrains.python

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.python.parsing.PyParser

open class PythonParserDefinition : PlainParserDefinition(PythonLanguage) {
  /**
   * Keywords, names, numbers, `#` comments, strings (with their prefix letters) and braces, as [PyTokenTypes]. A blank
   * run holding a line break is, up to that line break, a [PyTokenTypes.STATEMENT_BREAK], and its rest (the blank lines
   * and the next line's indent) a [PyTokenTypes.LINE_BREAK]; within brackets it is one [PyTokenTypes.LINE_BREAK]. Other
   * blank runs are [PyTokenTypes.SPACE]s, the Python part's blanks.
   */
  override fun createLexer(project: Any?): Lexer = with(PyTokenTypes) {
    object : RuleLexer(
      other = textType,
      identifier = IDENTIFIER,
      keywords = KEYWORDS,
      number = INTEGER_LITERAL,
      lineComments = mapOf("#" to END_OF_LINE_COMMENT),
      spans = listOf(Span("\"\"\"", "\"\"\"", TRIPLE_QUOTED_STRING, true, '\\', "rbuf"),
                     Span("'''", "'''", TRIPLE_QUOTED_STRING, true, '\\', "rbuf"),
                     Span("\"", "\"", SINGLE_QUOTED_STRING, escape = '\\', prefixes = "rbuf"),
                     Span("'", "'", SINGLE_QUOTED_STRING, escape = '\\', prefixes = "rbuf")),
      punctuation = mapOf("(" to LPAR, ")" to RPAR, "[" to LBRACKET, "]" to RBRACKET, "{" to LBRACE, "}" to RBRACE,
                          "," to COMMA, "." to DOT, ":" to COLON),
    ) {
      private var brackets = 0
      private var started = false
      /** Where the statement break of the current blank run ends, when the rest of the run follows it. */
      private var breakEnd = -1
      private var rest = false

      override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
        brackets = 0
        breakEnd = -1
        rest = false
        started = false
        super.start(buffer, startOffset, endOffset, initialState)
        started = true
      }

      override fun advance() {
        if (breakEnd >= 0 && !rest) {
          rest = true
          return
        }
        if (started) when (super.getTokenType()) {
          LPAR, LBRACKET, LBRACE -> brackets++
          RPAR, RBRACKET, RBRACE -> if (brackets > 0) brackets--
        }
        super.advance()
        rest = false
        breakEnd = -1
        if (super.getTokenType() == TokenType.WHITE_SPACE && brackets == 0) {
          val lineEnd = bufferSequence.indexOf('\n', super.getTokenStart())
          if (lineEnd >= 0 && lineEnd + 1 < super.getTokenEnd()) breakEnd = lineEnd + 1
        }
      }

      override fun getTokenStart(): Int = if (rest) breakEnd else super.getTokenStart()

      override fun getTokenEnd(): Int = if (breakEnd >= 0 && !rest) breakEnd else super.getTokenEnd()

      override fun getTokenType(): IElementType? = super.getTokenType().let { type ->
        when {
          type != TokenType.WHITE_SPACE -> type
          rest -> LINE_BREAK
          !bufferSequence.subSequence(tokenStart, tokenEnd).contains('\n') -> SPACE
          brackets > 0 -> LINE_BREAK
          else -> STATEMENT_BREAK
        }
      }
    }
  }

  override val whitespaceTokens: TokenSet = TokenSet.create(PyTokenTypes.SPACE)

  override fun createParser(project: Any?): PsiParser = PyParser()

  private companion object {
    val KEYWORDS = with(PyTokenTypes) {
      mapOf("and" to AND_KEYWORD, "assert" to ASSERT_KEYWORD, "async" to ASYNC_KEYWORD, "as" to AS_KEYWORD,
            "await" to AWAIT_KEYWORD, "break" to BREAK_KEYWORD, "class" to CLASS_KEYWORD, "continue" to CONTINUE_KEYWORD,
            "def" to DEF_KEYWORD, "del" to DEL_KEYWORD, "elif" to ELIF_KEYWORD, "else" to ELSE_KEYWORD,
            "except" to EXCEPT_KEYWORD, "False" to FALSE_KEYWORD, "finally" to FINALLY_KEYWORD, "for" to FOR_KEYWORD,
            "from" to FROM_KEYWORD, "global" to GLOBAL_KEYWORD, "if" to IF_KEYWORD, "import" to IMPORT_KEYWORD,
            "in" to IN_KEYWORD, "is" to IS_KEYWORD, "lambda" to LAMBDA_KEYWORD, "None" to NONE_KEYWORD,
            "nonlocal" to NONLOCAL_KEYWORD, "not" to NOT_KEYWORD, "or" to OR_KEYWORD, "pass" to PASS_KEYWORD,
            "raise" to RAISE_KEYWORD, "return" to RETURN_KEYWORD, "True" to TRUE_KEYWORD, "try" to TRY_KEYWORD,
            "while" to WHILE_KEYWORD, "with" to WITH_KEYWORD, "yield" to YIELD_KEYWORD)
    }
  }
}
