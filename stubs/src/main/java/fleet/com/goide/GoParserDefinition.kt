// Stands in for the Go parser definition of the maker's Go support; no part holds its lexer or parser.
package fleet.com.goide

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

open class GoParserDefinition : PlainParserDefinition(GoLanguage) {
  override val whitespaceTokens: TokenSet get() = Lazy.WHITESPACES
  override val commentTokens: TokenSet get() = Lazy.COMMENTS

  /** The Go token types and sets that are not in [GoTypes]. */
  object Lazy {
    @JvmField val WS: IElementType = TokenType.WHITE_SPACE
    @JvmField val NLS: IElementType = IElementType("GO_WS_NEW_LINES", GoLanguage)
    @JvmField val LINE_COMMENT: IElementType = IElementType("GO_LINE_COMMENT", GoLanguage)
    @JvmField val MULTILINE_COMMENT: IElementType = IElementType("GO_MULTILINE_COMMENT", GoLanguage)
    @JvmField val WHITESPACES: TokenSet = TokenSet.create(WS, NLS)
    @JvmField val COMMENTS: TokenSet = TokenSet.create(LINE_COMMENT, MULTILINE_COMMENT)
    @JvmField val STRING_LITERALS: TokenSet = TokenSet.create(GoTypes.STRING, GoTypes.RAW_STRING, GoTypes.CHAR)
    @JvmField val NUMBERS: TokenSet = TokenSet.EMPTY
    @JvmField val KEYWORDS: TokenSet = TokenSet.create(GoTypes.CHAN, GoTypes.DEFAULT, GoTypes.CASE, GoTypes.VAR, GoTypes.CONST, GoTypes.TYPE_, GoTypes.IMPORT)
    @JvmField val OPERATOR_TYPES: TokenSet = TokenSet.create(GoTypes.ARROW)
    @JvmField val ASSIGN_OPERATOR_TYPES: TokenSet = TokenSet.EMPTY
    @JvmField val OPERATORS: TokenSet = TokenSet.create(GoTypes.ARROW)
  }
}
