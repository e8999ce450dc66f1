// Stands in for the JSKeywordSets table of the maker's language support.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.TokenSet

object JSKeywordSets {
  @JvmField val IDENTIFIER_NAMES: TokenSet = TokenSet.orSet(TokenSet.create(JSTokenTypes.IDENTIFIER), JSTokenTypes.RESERVED_WORDS)
  @JvmField val JS_IDENTIFIER_TOKENS_SET: TokenSet = TokenSet.create(JSTokenTypes.IDENTIFIER)
  @JvmField val PROPERTY_NAMES: TokenSet = TokenSet.orSet(IDENTIFIER_NAMES, TokenSet.create(JSTokenTypes.IDENTIFIER, JSTokenTypes.STRING_LITERAL))
}
