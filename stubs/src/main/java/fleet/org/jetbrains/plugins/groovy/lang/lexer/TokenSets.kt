// Stands in for the TokenSets table of the maker's language support.
package fleet.org.jetbrains.plugins.groovy.lang.lexer

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object TokenSets {
  @JvmField val COMMENT_SET: TokenSet = TokenSet.create(GroovyTokenTypes.mSL_COMMENT, GroovyTokenTypes.mML_COMMENT)
}
