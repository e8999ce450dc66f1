/*
 * Tests whether a node is a KV-pair or tag directly inside a mapping that is directly inside a
 * sequence item.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

// KV-pair or tag of a mapping inside a sequence item
internal object YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x4x1 : (SyntaxNode) -> Boolean {

  /**
   * A missing parent or grandparent gives null, so the check returns false.
   */
  override fun invoke(node: SyntaxNode): Boolean =
    (node.type == YAMLElementTypes.KEY_VALUE_PAIR || node.type == YAMLTokenTypes.TAG) &&
    node.parent()?.type == YAMLElementTypes.MAPPING &&
    node.parent()?.parent()?.type == YAMLElementTypes.SEQUENCE_ITEM
}
