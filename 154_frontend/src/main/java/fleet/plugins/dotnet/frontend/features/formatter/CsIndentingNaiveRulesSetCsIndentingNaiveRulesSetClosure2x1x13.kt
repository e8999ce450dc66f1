/*
 * Sets up one indenting rule whose start and end are each chosen by a separate predicate object,
 * and gives the matched span the builder's skip indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder

internal class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x13(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {

    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x13x1)
        rule.endsAfter(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x13x2)
        // The indent type comes from the builder passed to the constructor.
        rule.setIndentType(indentingRules.skip)
    }
}
