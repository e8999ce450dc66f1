// Stands in for the AmperElementTypes table of the maker's language support.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object AmperElementTypes {
  @JvmField val CONTEXT_NAME: IElementType = IElementType("CONTEXT_NAME", AmperLanguage)
  @JvmField val LINE_COMMENT: IElementType = IElementType("LINE_COMMENT", AmperLanguage)
  @JvmField val BLOCK_COMMENT: IElementType = IElementType("BLOCK_COMMENT", AmperLanguage)
  @JvmField val STRING_LITERAL: IElementType = IElementType("STRING_LITERAL", AmperLanguage)
  @JvmField val NUMBER_LITERAL: IElementType = IElementType("NUMBER_LITERAL", AmperLanguage)
  @JvmField val BOOLEAN_LITERAL: IElementType = IElementType("BOOLEAN_LITERAL", AmperLanguage)
  @JvmField val NULL_LITERAL: IElementType = IElementType("NULL_LITERAL", AmperLanguage)
  @JvmField val IDENTIFIER: IElementType = IElementType("IDENTIFIER", AmperLanguage)
  @JvmField val L_CURLY: IElementType = IElementType("L_CURLY", AmperLanguage)
  @JvmField val R_CURLY: IElementType = IElementType("R_CURLY", AmperLanguage)
  @JvmField val L_BRACKET: IElementType = IElementType("L_BRACKET", AmperLanguage)
  @JvmField val R_BRACKET: IElementType = IElementType("R_BRACKET", AmperLanguage)
  @JvmField val CONTEXT_BLOCK: IElementType = IElementType("CONTEXT_BLOCK", AmperLanguage)
  @JvmField val OBJECT: IElementType = IElementType("OBJECT", AmperLanguage)
  @JvmField val PROPERTY: IElementType = IElementType("PROPERTY", AmperLanguage)
}
