// Stands in for the KDocTokens table of the maker's language support.
package fleet.org.jetbrains.kotlin.kdoc.lexer

import fleet.org.jetbrains.kotlin.lexer.KotlinLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object KDocTokens {
  @JvmField val KDOC: IElementType = IElementType("KDOC", KotlinLanguage)
  @JvmField val TAG_NAME: IElementType = IElementType("TAG_NAME", KotlinLanguage)
  @JvmField val KDOC_HIGHLIGHT_TOKENS: TokenSet = TokenSet.create(KDOC, TAG_NAME)
}
