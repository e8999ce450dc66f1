// Stands in for the JsonElementTypes table of the maker's language support.
package fleet.com.intellij.json

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/** Node types are plain element types; token types are [JsonTokenType]s. */
object JsonElementTypes {
  @JvmField val PROPERTY: IElementType = IElementType("PROPERTY", JsonLanguage)
  @JvmField val STRING_LITERAL: IElementType = IElementType("STRING_LITERAL", JsonLanguage)
  @JvmField val OBJECT: IElementType = IElementType("OBJECT", JsonLanguage)
  @JvmField val ARRAY: IElementType = IElementType("ARRAY", JsonLanguage)
  @JvmField val DOUBLE_QUOTED_STRING: IElementType = JsonTokenType("DOUBLE_QUOTED_STRING")
  @JvmField val COMMA: IElementType = JsonTokenType("COMMA")
  @JvmField val L_CURLY: IElementType = JsonTokenType("L_CURLY")
  @JvmField val R_CURLY: IElementType = JsonTokenType("R_CURLY")
  @JvmField val NULL_LITERAL: IElementType = IElementType("NULL_LITERAL", JsonLanguage)
  @JvmField val NUMBER_LITERAL: IElementType = IElementType("NUMBER_LITERAL", JsonLanguage)
  @JvmField val BOOLEAN_LITERAL: IElementType = IElementType("BOOLEAN_LITERAL", JsonLanguage)
  @JvmField val R_BRACKET: IElementType = JsonTokenType("R_BRACKET")
  @JvmField val L_BRACKET: IElementType = JsonTokenType("L_BRACKET")
  @JvmField val REFERENCE_EXPRESSION: IElementType = IElementType("REFERENCE_EXPRESSION", JsonLanguage)
  @JvmField val SINGLE_QUOTED_STRING: IElementType = JsonTokenType("SINGLE_QUOTED_STRING")
  @JvmField val IDENTIFIER: IElementType = JsonTokenType("IDENTIFIER")
  @JvmField val COLON: IElementType = JsonTokenType("COLON")
  @JvmField val LINE_COMMENT: IElementType = JsonTokenType("LINE_COMMENT")
  @JvmField val BLOCK_COMMENT: IElementType = JsonTokenType("BLOCK_COMMENT")
  @JvmField val TRUE: IElementType = JsonTokenType("TRUE")
  @JvmField val FALSE: IElementType = JsonTokenType("FALSE")
  @JvmField val NULL: IElementType = JsonTokenType("NULL")
  @JvmField val NUMBER: IElementType = JsonTokenType("NUMBER")
}
