// Stands in for the JSStubElementTypes table of the maker's language support.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JSStubElementTypes {
  @JvmField val DESTRUCTURING_OBJECT: IElementType = IElementType("DESTRUCTURING_OBJECT", JavascriptLanguage)
  @JvmField val TYPESCRIPT_MODULE: IElementType = IElementType("TYPESCRIPT_MODULE", JavascriptLanguage)
  @JvmField val TYPESCRIPT_ENUM: IElementType = IElementType("TYPESCRIPT_ENUM", JavascriptLanguage)
  @JvmField val XML_JS_SCRIPT: IElementType = IElementType("XML_JS_SCRIPT", JavascriptLanguage)
  @JvmField val ARRAY_LITERAL_EXPRESSION: IElementType = IElementType("ARRAY_LITERAL_EXPRESSION", JavascriptLanguage)
  @JvmField val PARAMETER_LIST: IElementType = IElementType("PARAMETER_LIST", JavascriptLanguage)
  @JvmField val RETURN_STATEMENT: IElementType = IElementType("RETURN_STATEMENT", JavascriptLanguage)
  @JvmField val STRING_TEMPLATE_EXPRESSION: IElementType = IElementType("STRING_TEMPLATE_EXPRESSION", JavascriptLanguage)
  @JvmField val EMBEDDED_EXPRESSION: IElementType = IElementType("EMBEDDED_EXPRESSION", JavascriptLanguage)
  @JvmField val ATTRIBUTE_LIST: IElementType = IElementType("ATTRIBUTE_LIST", JavascriptLanguage)
  @JvmField val ATTRIBUTE_LISTS: TokenSet = TokenSet.create(ATTRIBUTE_LIST)
}
