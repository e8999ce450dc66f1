package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.org.jetbrains.yaml.YAMLTokenTypes

// new line for a KV-pair without value
internal object YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x3 : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt {
      // subnode next to colon
      // key: <?eol?>
      type == YAMLTokenTypes.COLON && !nextNonWhiteSpaceSibling().isCompletedValue
    }
    rule.endsAfter {
      // closest forward uncle
      closestForwardUncleUpToOneEOL() ?:
      // ELSE closest leaf eol of the parent's sibling eol
      parent()?.closestSiblingEol()?.closestLeafEol() ?:
      // FALLBACK: the parent's sibling eol
      parent()?.closestSiblingEol()
    }
  }
}
