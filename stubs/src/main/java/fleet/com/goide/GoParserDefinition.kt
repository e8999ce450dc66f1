// Stands in for the Go parser definition of the maker's Go support; no part holds its lexer or parser.
package fleet.com.goide

import fleet.com.goide.parser.GoParser
import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

open class GoParserDefinition : PlainParserDefinition(GoLanguage) {
  override val whitespaceTokens: TokenSet get() = Lazy.WHITESPACES
  override val commentTokens: TokenSet get() = Lazy.COMMENTS

  /**
   * Keywords, names, numbers, comments, strings, raw strings, chars and punctuation, as [GoTypes] and [Lazy]; each line
   * break a [Lazy.NLS], other blanks [Lazy.WS].
   */
  override fun createLexer(project: Any?): Lexer = with(GoTypes) {
    RuleLexer(
      other = textType,
      identifier = IDENTIFIER,
      keywords = Lazy.KEYWORD_TYPES,
      number = INT,
      lineComments = mapOf("//" to Lazy.LINE_COMMENT),
      spans = listOf(Span("/*", "*/", Lazy.MULTILINE_COMMENT, true), Span("\"", "\"", STRING, escape = '\\'),
                     Span("`", "`", RAW_STRING, true), Span("'", "'", CHAR, escape = '\\')),
      punctuation = mapOf("<-" to ARROW, "{" to LBRACE, "}" to RBRACE, "(" to LPAREN, ")" to RPAREN, "[" to LBRACK,
                          "]" to RBRACK, ";" to SEMICOLON, "," to COMMA, "." to DOT),
      lineFeed = Lazy.NLS,
    )
  }

  /** The declarations, types and blocks of [GoParser]: the Go indenter indents the lines of blocks from their statement's line. */
  override fun createParser(project: Any?): PsiParser = GoParser()

  /** The Go token types and sets that are not in [GoTypes]. */
  object Lazy {
    /** The keyword types by their text. */
    @JvmField val KEYWORD_TYPES: Map<String, IElementType> = with(GoTypes) {
      mapOf("chan" to CHAN, "default" to DEFAULT, "case" to CASE, "var" to VAR, "const" to CONST, "type" to TYPE_,
            "import" to IMPORT, "package" to PACKAGE, "func" to FUNC, "return" to RETURN, "if" to IF, "else" to ELSE,
            "for" to FOR, "range" to RANGE, "struct" to STRUCT, "interface" to INTERFACE, "go" to GO, "defer" to DEFER,
            "map" to MAP, "switch" to SWITCH, "select" to SELECT, "break" to BREAK, "continue" to CONTINUE,
            "fallthrough" to FALLTHROUGH, "goto" to GOTO)
    }
    /** A statement that holds a block. */
    @JvmField val STATEMENT: IElementType = IElementType("GO_STATEMENT", GoLanguage)
    @JvmField val WS: IElementType = TokenType.WHITE_SPACE
    @JvmField val NLS: IElementType = IElementType("GO_WS_NEW_LINES", GoLanguage)
    @JvmField val LINE_COMMENT: IElementType = IElementType("GO_LINE_COMMENT", GoLanguage)
    @JvmField val MULTILINE_COMMENT: IElementType = IElementType("GO_MULTILINE_COMMENT", GoLanguage)
    @JvmField val WHITESPACES: TokenSet = TokenSet.create(WS, NLS)
    @JvmField val COMMENTS: TokenSet = TokenSet.create(LINE_COMMENT, MULTILINE_COMMENT)
    @JvmField val STRING_LITERALS: TokenSet = TokenSet.create(GoTypes.STRING, GoTypes.RAW_STRING, GoTypes.CHAR)
    @JvmField val NUMBERS: TokenSet = TokenSet.create(GoTypes.INT, GoTypes.FLOAT)
    @JvmField val KEYWORDS: TokenSet = TokenSet.create(*KEYWORD_TYPES.values.toTypedArray())
    @JvmField val OPERATOR_TYPES: TokenSet = TokenSet.create(GoTypes.ARROW)
    @JvmField val ASSIGN_OPERATOR_TYPES: TokenSet = TokenSet.EMPTY
    @JvmField val OPERATORS: TokenSet = TokenSet.create(GoTypes.ARROW)
  }
}
