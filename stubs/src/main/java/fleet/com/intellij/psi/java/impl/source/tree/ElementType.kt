// Stands in for the ElementType table of the maker's language support.
package fleet.com.intellij.psi.java.impl.source.tree

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object ElementType {
  @JvmField val KEYWORD_BIT_SET: TokenSet = TokenSet.create(*fleet.com.intellij.psi.java.JavaTokenType.KEYWORDS.values.toTypedArray())
  @JvmField val OPERATION_BIT_SET: TokenSet = TokenSet.EMPTY
  @JvmField val ALL_JAVADOC_TOKENS: TokenSet = TokenSet.EMPTY
  @JvmField val JAVA_COMMENT_BIT_SET: TokenSet = TokenSet.create(fleet.com.intellij.psi.java.JavaTokenType.C_STYLE_COMMENT, fleet.com.intellij.psi.java.JavaTokenType.END_OF_LINE_COMMENT, JavaDocElementType.DOC_COMMENT)
  @JvmField val LITERAL_BIT_SET: TokenSet = TokenSet.create(fleet.com.intellij.psi.java.JavaTokenType.STRING_LITERAL, fleet.com.intellij.psi.java.JavaTokenType.CHARACTER_LITERAL, fleet.com.intellij.psi.java.JavaTokenType.TEXT_BLOCK_LITERAL, fleet.com.intellij.psi.java.JavaTokenType.INTEGER_LITERAL, fleet.com.intellij.psi.java.JavaTokenType.LONG_LITERAL, fleet.com.intellij.psi.java.JavaTokenType.FLOAT_LITERAL, fleet.com.intellij.psi.java.JavaTokenType.DOUBLE_LITERAL)
}
