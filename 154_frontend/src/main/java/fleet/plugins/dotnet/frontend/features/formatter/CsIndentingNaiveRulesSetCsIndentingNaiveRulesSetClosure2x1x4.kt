/*
 * Sets up one indenting rule. Its start and end are decided by two separate predicate objects, and
 * its indent type is the builder's reset value.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder

class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x4(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsBeforeToken(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x4x1)
    rule.endsAfter(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x4x2)
    // The indent type comes from the builder passed to the constructor, not from the rule itself.
    rule.indentType = indentingRules.reset
  }
}
