// Stands in for the YAMLTokenTypes table of the maker's language support.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object YAMLTokenTypes {
  @JvmField val LBRACE: IElementType = IElementType("LBRACE", YAMLLanguage)
  @JvmField val RBRACE: IElementType = IElementType("RBRACE", YAMLLanguage)
  @JvmField val SCALAR_KEY: IElementType = IElementType("SCALAR_KEY", YAMLLanguage)
  @JvmField val EOL: IElementType = IElementType("EOL", YAMLLanguage)
  @JvmField val INDENT: IElementType = IElementType("INDENT", YAMLLanguage)
  @JvmField val WHITESPACE: IElementType = IElementType("WHITESPACE", YAMLLanguage)
  @JvmField val COMMENT: IElementType = IElementType("COMMENT", YAMLLanguage)
  @JvmField val LBRACKET: IElementType = IElementType("LBRACKET", YAMLLanguage)
  @JvmField val RBRACKET: IElementType = IElementType("RBRACKET", YAMLLanguage)
  @JvmField val COLON: IElementType = IElementType("COLON", YAMLLanguage)
  @JvmField val SCALAR_LIST: IElementType = IElementType("SCALAR_LIST", YAMLLanguage)
  @JvmField val TAG: IElementType = IElementType("TAG", YAMLLanguage)
  @JvmField val SCALAR_EOL: IElementType = IElementType("SCALAR_EOL", YAMLLanguage)
  @JvmField val SEQUENCE_MARKER: IElementType = IElementType("SEQUENCE_MARKER", YAMLLanguage)
  @JvmField val DOCUMENT_MARKER: IElementType = IElementType("DOCUMENT_MARKER", YAMLLanguage)
  @JvmField val SCALAR_DSTRING: IElementType = IElementType("SCALAR_DSTRING", YAMLLanguage)
  @JvmField val TEXT: IElementType = IElementType("TEXT", YAMLLanguage)
  @JvmField val SCALAR_STRING: IElementType = IElementType("SCALAR_STRING", YAMLLanguage)
  @JvmField val SCALAR_TEXT: YAMLElementType = YAMLElementType("SCALAR_TEXT")
  @JvmField val ANCHOR: IElementType = IElementType("ANCHOR", YAMLLanguage)
  @JvmField val ALIAS: IElementType = IElementType("ALIAS", YAMLLanguage)
}
