package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.org.jetbrains.yaml.YAMLTokenTypes

// new line for a KV-pair whose value is already completed
// For instance:
//
// key: value
internal object YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x1 : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  /**
   * Only a colon whose next non-whitespace sibling is a completed value starts this rule.
   */
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt {
      // subnode next to colon
      // key: value?
      type == YAMLTokenTypes.COLON && nextNonWhiteSpaceSibling().isCompletedValue
    }
    // Ends at the nearest sibling EOL; when none follows, for example at end of file, the parent
    // closes the interval.
    rule.endsAfter {
      // sibling eol
      val closestEolEnd = closestSiblingEol()

      // FALLBACK: parent
      closestEolEnd ?: parent()
    }
  }
}
