// Stands in for the JSElementTypes table of the maker's language support.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JSElementTypes {
  @JvmField val CASE_CLAUSE: IElementType = IElementType("CASE_CLAUSE", JavascriptLanguage)
  @JvmField val EXPRESSION_STATEMENT: IElementType = IElementType("EXPRESSION_STATEMENT", JavascriptLanguage)
  @JvmField val XML_ATTRIBUTE_VALUE: IElementType = IElementType("XML_ATTRIBUTE_VALUE", JavascriptLanguage)
  @JvmField val EMBEDDED_EXPRESSION: IElementType = IElementType("EMBEDDED_EXPRESSION", JavascriptLanguage)
  @JvmField val LITERAL_EXPRESSION: IElementType = IElementType("LITERAL_EXPRESSION", JavascriptLanguage)
  @JvmField val EMBEDDED_CONTENT: IElementType = IElementType("EMBEDDED_CONTENT", JavascriptLanguage)
  @JvmField val OBJECT_LITERAL_EXPRESSION: IElementType = IElementType("OBJECT_LITERAL_EXPRESSION", JavascriptLanguage)
  @JvmField val ARRAY_LITERAL_EXPRESSION: IElementType = IElementType("ARRAY_LITERAL_EXPRESSION", JavascriptLanguage)
  @JvmField val ARGUMENT_LIST: IElementType = IElementType("ARGUMENT_LIST", JavascriptLanguage)
  @JvmField val PARAMETER_LIST: IElementType = IElementType("PARAMETER_LIST", JavascriptLanguage)
  @JvmField val XML_LITERALS: TokenSet = TokenSet.EMPTY
  @JvmField val TYPESCRIPT_INTERFACE: IElementType = IElementType("TYPESCRIPT_INTERFACE", JavascriptLanguage)
  @JvmField val TYPESCRIPT_TYPE_ALIAS: IElementType = IElementType("TYPESCRIPT_TYPE_ALIAS", JavascriptLanguage)
  @JvmField val FUNCTION_DECLARATION: IElementType = IElementType("FUNCTION_DECLARATION", JavascriptLanguage)
  @JvmField val VARIABLE: IElementType = IElementType("VARIABLE", JavascriptLanguage)
  @JvmField val PROPERTY: IElementType = IElementType("PROPERTY", JavascriptLanguage)
  @JvmField val ASSIGNMENT_EXPRESSION: IElementType = IElementType("ASSIGNMENT_EXPRESSION", JavascriptLanguage)
  @JvmField val TYPESCRIPT_MODULE: IElementType = IElementType("TYPESCRIPT_MODULE", JavascriptLanguage)
  @JvmField val TYPESCRIPT_ENUM: IElementType = IElementType("TYPESCRIPT_ENUM", JavascriptLanguage)
  @JvmField val FUNCTION_SIGNATURE: IElementType = IElementType("FUNCTION_SIGNATURE", JavascriptLanguage)
  @JvmField val CALL_EXPRESSION: IElementType = IElementType("CALL_EXPRESSION", JavascriptLanguage)
  @JvmField val DOWHILE_STATEMENT: IElementType = IElementType("DOWHILE_STATEMENT", JavascriptLanguage)
  @JvmField val STRING_TEMPLATE_EXPRESSION: IElementType = IElementType("STRING_TEMPLATE_EXPRESSION", JavascriptLanguage)
  @JvmField val FUNCTION_EXPRESSION: IElementType = IElementType("FUNCTION_EXPRESSION", JavascriptLanguage)
  @JvmField val FUNCTIONS: TokenSet = TokenSet.create(FUNCTION_DECLARATION, FUNCTION_EXPRESSION)
  @JvmField val BODY_VARIABLES: TokenSet = TokenSet.create(VARIABLE)
  @JvmField val TRY_STATEMENT: IElementType = IElementType("TRY_STATEMENT", JavascriptLanguage)
  @JvmField val IF_STATEMENT: IElementType = IElementType("IF_STATEMENT", JavascriptLanguage)
  @JvmField val WITH_STATEMENT: IElementType = IElementType("WITH_STATEMENT", JavascriptLanguage)
  @JvmField val SWITCH_STATEMENT: IElementType = IElementType("SWITCH_STATEMENT", JavascriptLanguage)
  @JvmField val FOR_IN_STATEMENT: IElementType = IElementType("FOR_IN_STATEMENT", JavascriptLanguage)
  @JvmField val FOR_STATEMENT: IElementType = IElementType("FOR_STATEMENT", JavascriptLanguage)
  @JvmField val WHILE_STATEMENT: IElementType = IElementType("WHILE_STATEMENT", JavascriptLanguage)
  @JvmField val RETURN_STATEMENT: IElementType = IElementType("RETURN_STATEMENT", JavascriptLanguage)
  @JvmField val BREAK_STATEMENT: IElementType = IElementType("BREAK_STATEMENT", JavascriptLanguage)
  @JvmField val REFERENCE_EXPRESSION: IElementType = IElementType("REFERENCE_EXPRESSION", JavascriptLanguage)
  @JvmField val CATCH_BLOCK: IElementType = IElementType("CATCH_BLOCK", JavascriptLanguage)
  @JvmField val EMPTY_STATEMENT: IElementType = IElementType("EMPTY_STATEMENT", JavascriptLanguage)
  @JvmField val LET_STATEMENT: IElementType = IElementType("LET_STATEMENT", JavascriptLanguage)
  @JvmField val THROW_STATEMENT: IElementType = IElementType("THROW_STATEMENT", JavascriptLanguage)
  @JvmField val CONDITIONAL_EXPRESSION: IElementType = IElementType("CONDITIONAL_EXPRESSION", JavascriptLanguage)
  @JvmField val JSX_XML_LITERAL_EXPRESSION: IElementType = IElementType("JSX_XML_LITERAL_EXPRESSION", JavascriptLanguage)
  @JvmField val BINARY_EXPRESSION: IElementType = IElementType("BINARY_EXPRESSION", JavascriptLanguage)
  @JvmField val PREFIX_EXPRESSION: IElementType = IElementType("PREFIX_EXPRESSION", JavascriptLanguage)
  @JvmField val VAR_STATEMENT: IElementType = IElementType("VAR_STATEMENT", JavascriptLanguage)
  @JvmField val CLASS: IElementType = IElementType("CLASS", JavascriptLanguage)
  @JvmField val TYPESCRIPT_CLASS: IElementType = IElementType("TYPESCRIPT_CLASS", JavascriptLanguage)
  @JvmField val DEFINITION_EXPRESSION: IElementType = IElementType("DEFINITION_EXPRESSION", JavascriptLanguage)
  @JvmField val INDEXED_PROPERTY_ACCESS_EXPRESSION: IElementType = IElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION", JavascriptLanguage)
  @JvmField val ES6_CLASS_FIELDS: TokenSet = TokenSet.EMPTY
  @JvmField val THIS_EXPRESSION: IElementType = IElementType("THIS_EXPRESSION", JavascriptLanguage)
  @JvmField val XML_ATTRIBUTE: IElementType = IElementType("XML_ATTRIBUTE", JavascriptLanguage)
  @JvmField val LABELED_STATEMENT: IElementType = IElementType("LABELED_STATEMENT", JavascriptLanguage)
  @JvmField val CONTINUE_STATEMENT: IElementType = IElementType("CONTINUE_STATEMENT", JavascriptLanguage)
  @JvmField val FUNCTION_DECLARATIONS: TokenSet = TokenSet.EMPTY
  @JvmField val VAR_STATEMENTS: TokenSet = TokenSet.EMPTY
  @JvmField val CLASS_EXPRESSIONS: TokenSet = TokenSet.create(CLASS, TYPESCRIPT_CLASS)
  @JvmField val PARAMETER_LISTS: TokenSet = TokenSet.create(PARAMETER_LIST)
  @JvmField val EXPRESSIONS: TokenSet = TokenSet.create(
    LITERAL_EXPRESSION, OBJECT_LITERAL_EXPRESSION, ARRAY_LITERAL_EXPRESSION, ASSIGNMENT_EXPRESSION, CALL_EXPRESSION,
    STRING_TEMPLATE_EXPRESSION, FUNCTION_EXPRESSION, REFERENCE_EXPRESSION, CONDITIONAL_EXPRESSION, JSX_XML_LITERAL_EXPRESSION,
    BINARY_EXPRESSION, PREFIX_EXPRESSION, DEFINITION_EXPRESSION, INDEXED_PROPERTY_ACCESS_EXPRESSION, THIS_EXPRESSION,
    EMBEDDED_EXPRESSION)
}
