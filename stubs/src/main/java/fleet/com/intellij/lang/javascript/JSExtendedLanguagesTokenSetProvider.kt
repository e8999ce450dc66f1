// Stands in for the JavaScript token sets shared by its dialects in the maker's JavaScript support.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.TokenSet

internal val JSBlockStatementType = fleet.com.intellij.psi.tree.IElementType("BLOCK_STATEMENT", JavascriptLanguage)

object JSExtendedLanguagesTokenSetProvider {
  @JvmField
  val BLOCK_STATEMENTS: TokenSet = TokenSet.create(JSBlockStatementType)
}
