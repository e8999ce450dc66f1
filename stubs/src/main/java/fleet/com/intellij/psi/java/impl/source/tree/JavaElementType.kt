// Stands in for the JavaElementType table of the maker's language support.
package fleet.com.intellij.psi.java.impl.source.tree

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JavaElementType {
  @JvmField val BASIC_TYPE: IElementType = IElementType("BASIC_TYPE", JavaLanguage)
  @JvmField val BASIC_PARAMETER_LIST: IElementType = IElementType("BASIC_PARAMETER_LIST", JavaLanguage)
  @JvmField val BASIC_CODE_BLOCK: IElementType = IElementType("BASIC_CODE_BLOCK", JavaLanguage)
  @JvmField val BINARY_EXPRESSION: IElementType = IElementType("BINARY_EXPRESSION", JavaLanguage)
  @JvmField val IF_STATEMENT: IElementType = IElementType("IF_STATEMENT", JavaLanguage)
  @JvmField val BASIC_ANONYMOUS_CLASS: IElementType = IElementType("BASIC_ANONYMOUS_CLASS", JavaLanguage)
  @JvmField val SWITCH_STATEMENT: IElementType = IElementType("SWITCH_STATEMENT", JavaLanguage)
  @JvmField val SWITCH_EXPRESSION: IElementType = IElementType("SWITCH_EXPRESSION", JavaLanguage)
  @JvmField val EXPRESSION_STATEMENT: IElementType = IElementType("EXPRESSION_STATEMENT", JavaLanguage)
  @JvmField val METHOD_CALL_EXPRESSION: IElementType = IElementType("METHOD_CALL_EXPRESSION", JavaLanguage)
  @JvmField val REFERENCE_EXPRESSION: IElementType = IElementType("REFERENCE_EXPRESSION", JavaLanguage)
  @JvmField val CLASS: IElementType = IElementType("CLASS", JavaLanguage)
  @JvmField val BASIC_IMPLEMENTS_LIST: IElementType = IElementType("BASIC_IMPLEMENTS_LIST", JavaLanguage)
  @JvmField val BASIC_MODIFIER_LIST: IElementType = IElementType("BASIC_MODIFIER_LIST", JavaLanguage)
  @JvmField val METHOD: IElementType = IElementType("METHOD", JavaLanguage)
  @JvmField val LITERAL_EXPRESSION: IElementType = IElementType("LITERAL_EXPRESSION", JavaLanguage)
  @JvmField val EMPTY_EXPRESSION: IElementType = IElementType("EMPTY_EXPRESSION", JavaLanguage)
  @JvmField val BASIC_EXPRESSION_LIST: IElementType = IElementType("BASIC_EXPRESSION_LIST", JavaLanguage)
  @JvmField val BASIC_UNNAMED_CLASS: IElementType = IElementType("BASIC_UNNAMED_CLASS", JavaLanguage)
  @JvmField val BASIC_DUMMY_ELEMENT: IElementType = IElementType("BASIC_DUMMY_ELEMENT", JavaLanguage)
  @JvmField val POLYADIC_EXPRESSION: IElementType = IElementType("POLYADIC_EXPRESSION", JavaLanguage)
  @JvmField val TRY_STATEMENT: IElementType = IElementType("TRY_STATEMENT", JavaLanguage)
  @JvmField val FIELD: IElementType = IElementType("FIELD", JavaLanguage)
  @JvmField val BASIC_IMPORT_LIST: IElementType = IElementType("BASIC_IMPORT_LIST", JavaLanguage)
  @JvmField val BASIC_TYPE_PARAMETER: IElementType = IElementType("BASIC_TYPE_PARAMETER", JavaLanguage)
  @JvmField val BASIC_TYPE_PARAMETER_LIST: IElementType = IElementType("BASIC_TYPE_PARAMETER_LIST", JavaLanguage)
  @JvmField val BASIC_PARAMETER: IElementType = IElementType("BASIC_PARAMETER", JavaLanguage)
  @JvmField val ENUM_CONSTANT: IElementType = IElementType("ENUM_CONSTANT", JavaLanguage)
  @JvmField val BASIC_JAVA_CODE_REFERENCE: IElementType = IElementType("BASIC_JAVA_CODE_REFERENCE", JavaLanguage)
  @JvmField val ANNOTATION: IElementType = IElementType("ANNOTATION", JavaLanguage)
  @JvmField val BASIC_THROWS_LIST: IElementType = IElementType("BASIC_THROWS_LIST", JavaLanguage)
}
