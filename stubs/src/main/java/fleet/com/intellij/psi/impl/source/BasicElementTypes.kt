// Stands in for the BasicElementTypes table of the maker's language support.
package fleet.com.intellij.psi.impl.source

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object BasicElementTypes {
  @JvmField val BASIC_JAVA_COMMENT_OR_WHITESPACE_BIT_SET: TokenSet = TokenSet.create(fleet.com.intellij.psi.TokenType.WHITE_SPACE, fleet.com.intellij.psi.java.JavaTokenType.C_STYLE_COMMENT, fleet.com.intellij.psi.java.JavaTokenType.END_OF_LINE_COMMENT)
}
