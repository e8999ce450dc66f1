// Stands in for the VgoParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.goide.vgo.mod

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.psi.tree.TokenSet

open class VgoParserDefinition : PlainParserDefinition(VgoLanguage) {
  override val commentTokens: TokenSet get() = COMMENTS

  companion object {
    @JvmField val COMMENTS: TokenSet = TokenSet.create(VgoTokenTypes.COMMENT)
  }
}
