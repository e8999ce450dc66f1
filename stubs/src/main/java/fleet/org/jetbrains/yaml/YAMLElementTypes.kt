// Stands in for the YAMLElementTypes table of the maker's language support.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object YAMLElementTypes {
  @JvmField val KEY_VALUE_PAIR: YAMLElementType = YAMLElementType("KEY_VALUE_PAIR")
  @JvmField val ANCHOR_NODE: YAMLElementType = YAMLElementType("ANCHOR_NODE")
  @JvmField val MAPPING: YAMLElementType = YAMLElementType("MAPPING")
  @JvmField val SCALAR_PLAIN_VALUE: YAMLElementType = YAMLElementType("SCALAR_PLAIN_VALUE")
  @JvmField val SCALAR_QUOTED_STRING: YAMLElementType = YAMLElementType("SCALAR_QUOTED_STRING")
  @JvmField val ARRAY: YAMLElementType = YAMLElementType("ARRAY")
  @JvmField val HASH: YAMLElementType = YAMLElementType("HASH")
  @JvmField val SEQUENCE: YAMLElementType = YAMLElementType("SEQUENCE")
  @JvmField val DOCUMENT: YAMLElementType = YAMLElementType("DOCUMENT")
  @JvmField val SEQUENCE_ITEM: YAMLElementType = YAMLElementType("SEQUENCE_ITEM")
  @JvmField val ALIAS_NODE: YAMLElementType = YAMLElementType("ALIAS_NODE")
  @JvmField val SCALAR_LIST_VALUE: YAMLElementType = YAMLElementType("SCALAR_LIST_VALUE")
  @JvmField val SCALAR_TEXT_VALUE: YAMLElementType = YAMLElementType("SCALAR_TEXT_VALUE")
}
