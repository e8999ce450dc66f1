package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.org.jetbrains.yaml.YAMLTokenTypes

// Indents the mapping that follows a colon, unless its first child is one of the broken AST exceptions.
internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x1 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt {
      // Starts only at a colon whose next non-space sibling is a mapping.
      type == YAMLTokenTypes.COLON && followedByMappingWith { mapping -> mapping.firstChild()?.type !in BROKEN_AST_RULE_EXCEPTIONS }
    }
    // Ends after the last leaf of that mapping's first child; null if the colon has no such
    // sibling or child.
    rule.endsAfter { nextNonWhiteSpaceSibling()?.firstChild()?.lastLeaf() }
  }
}
