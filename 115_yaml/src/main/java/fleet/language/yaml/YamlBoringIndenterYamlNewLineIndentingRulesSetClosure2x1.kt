/*
 * Registers the YAML new-line indenting rules on the given builder, three by delegating to
 * separate rule objects and five defined inline. Each inline rule picks a start node by element or
 * token type, computes from that start node where the affected range ends, and optionally sets how
 * lines inside the range are indented, otherwise leaving the builder's default.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

/**
 * Indenting rules applied when a new line is inserted into a YAML document.
 */
internal object YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1 : (IndentingRulesBuilder) -> Unit {
  override fun invoke(indentingRules: IndentingRulesBuilder) {
    with(indentingRules) {
      rule("newLine: when inside closed mapping", YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x1)

      rule("newLine: redundant case of eol+indent after the colon", YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x2)

      rule("newLine: increase when inside the mapping, no siblings", YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x3)

      rule("newLine: align KV-Pairs and tags of mapping inside SequenceItem") {
        startsBeforeToken(YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x4x1)
        // ends after the closest forward uncle of the last following sibling
        endsAfter {
          // When no sibling is found, or it has no such uncle, the lambda yields null instead of
          // an end node.
          siblings(true, false).lastOrNull()?.let { it.closestForwardUncleUpToOneEOL() }
        }
        setIndentType(alignment)
      }

      rule("newLine: increase when inside the hash") {
        startsAt { type == YAMLElementTypes.HASH }
        // Ending before the last leaf keeps the hash's final token outside the range.
        endsBefore { lastLeaf() }
      }

      rule("newLine: increase when inside the array") {
        startsAt { type == YAMLElementTypes.ARRAY }
        endsBefore { lastLeaf() }
      }

      rule("newline: align by previous SCALAR_LIST") {
        startsAt { type == YAMLTokenTypes.SCALAR_LIST }
        endsBefore {
          // The range ends just before whatever follows the first SCALAR_EOL sibling; with no
          // SCALAR_EOL the end is null.
          val correspondingEol =
            siblings(true).firstOrNull { it.type == YAMLTokenTypes.SCALAR_EOL }
          correspondingEol?.nextSibling()
        }
        setIndentType(alignment)
      }

      rule("newLine: scalar text indent by previous line") {
        startsAt { type == YAMLElementTypes.SCALAR_TEXT_VALUE }
        endsBefore {
          val correspondingEol =
            siblings(true).firstOrNull { it.type == YAMLTokenTypes.SCALAR_EOL }
          correspondingEol?.nextSibling()
        }
        // Unlike the SCALAR_LIST rule, which aligns, this keeps each line's offset relative to the
        // previous line.
        setIndentType(saveRelative)
      }
    }
  }
}
