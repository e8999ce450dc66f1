// Stands in for the YAMLElementTypes table of the maker's language support.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object YAMLElementTypes {
  @JvmField val KEY_VALUE_PAIR: IElementType = IElementType("KEY_VALUE_PAIR", YAMLLanguage)
  @JvmField val ANCHOR_NODE: IElementType = IElementType("ANCHOR_NODE", YAMLLanguage)
  @JvmField val MAPPING: IElementType = IElementType("MAPPING", YAMLLanguage)
  @JvmField val SCALAR_PLAIN_VALUE: IElementType = IElementType("SCALAR_PLAIN_VALUE", YAMLLanguage)
  @JvmField val SCALAR_QUOTED_STRING: IElementType = IElementType("SCALAR_QUOTED_STRING", YAMLLanguage)
  @JvmField val ARRAY: IElementType = IElementType("ARRAY", YAMLLanguage)
  @JvmField val HASH: IElementType = IElementType("HASH", YAMLLanguage)
  @JvmField val SEQUENCE: IElementType = IElementType("SEQUENCE", YAMLLanguage)
  @JvmField val DOCUMENT: IElementType = IElementType("DOCUMENT", YAMLLanguage)
  @JvmField val SEQUENCE_ITEM: IElementType = IElementType("SEQUENCE_ITEM", YAMLLanguage)
  @JvmField val ALIAS_NODE: IElementType = IElementType("ALIAS_NODE", YAMLLanguage)
  @JvmField val SCALAR_LIST_VALUE: IElementType = IElementType("SCALAR_LIST_VALUE", YAMLLanguage)
  @JvmField val SCALAR_TEXT_VALUE: IElementType = IElementType("SCALAR_TEXT_VALUE", YAMLLanguage)
}
