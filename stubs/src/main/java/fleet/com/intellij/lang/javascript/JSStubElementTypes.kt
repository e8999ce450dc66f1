// Stands in for the JSStubElementTypes table of the maker's language support.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JSStubElementTypes {
  @JvmField val DESTRUCTURING_OBJECT: IElementType = IElementType("DESTRUCTURING_OBJECT", JavascriptLanguage)
  @JvmField val TYPESCRIPT_MODULE: IElementType = JSElementTypes.TYPESCRIPT_MODULE
  @JvmField val TYPESCRIPT_ENUM: IElementType = JSElementTypes.TYPESCRIPT_ENUM
  @JvmField val XML_JS_SCRIPT: IElementType = IElementType("XML_JS_SCRIPT", JavascriptLanguage)
  @JvmField val ARRAY_LITERAL_EXPRESSION: IElementType = JSElementTypes.ARRAY_LITERAL_EXPRESSION
  @JvmField val PARAMETER_LIST: IElementType = JSElementTypes.PARAMETER_LIST
  @JvmField val RETURN_STATEMENT: IElementType = JSElementTypes.RETURN_STATEMENT
  @JvmField val STRING_TEMPLATE_EXPRESSION: IElementType = JSElementTypes.STRING_TEMPLATE_EXPRESSION
  @JvmField val EMBEDDED_EXPRESSION: IElementType = JSElementTypes.EMBEDDED_EXPRESSION
  @JvmField val ATTRIBUTE_LIST: IElementType = IElementType("ATTRIBUTE_LIST", JavascriptLanguage)
  @JvmField val ATTRIBUTE_LISTS: TokenSet = TokenSet.create(ATTRIBUTE_LIST)
}
