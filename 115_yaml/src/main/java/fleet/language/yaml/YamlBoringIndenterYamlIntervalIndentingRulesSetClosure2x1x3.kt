/*
 * Configures an aligned rule that starts before a key-value pair or tag inside a mapping within a
 * sequence item, and ends after its last sibling.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

internal class YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x3(private val indentingRules: IndentingRulesBuilder): (IndentingRulesBuilder.RuleBuilder) -> Unit {
   override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
      ruleBuilder.startsBeforeToken(YamlIntervalMappingInSequenceStart)
      ruleBuilder.endsAfter(YamlIntervalLastSiblingEnd)
      // The alignment setting comes from the builder passed in at construction, so each instance
      // is tied to that builder.
      ruleBuilder.indentType = indentingRules.alignment
   }
}
