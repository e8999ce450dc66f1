/*
 * Start predicate for the aligned rule: it accepts a KEY_VALUE_PAIR or TAG whose parent is a
 * MAPPING and whose grandparent is a SEQUENCE_ITEM.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

/**
 * - key: value
 *   key2: value2
 */
internal object YamlIntervalMappingInSequenceStart: (SyntaxNode) -> Boolean {
   /**
    * Because of the safe calls, a missing parent or grandparent gives false, since null never
    * equals an element type.
    */
   override fun invoke(startsBeforeToken: SyntaxNode): Boolean =
      (startsBeforeToken.type == YAMLElementTypes.KEY_VALUE_PAIR || startsBeforeToken.type == YAMLTokenTypes.TAG) &&
      startsBeforeToken.parent()?.type == YAMLElementTypes.MAPPING &&
      startsBeforeToken.parent()?.parent()?.type == YAMLElementTypes.SEQUENCE_ITEM
}
