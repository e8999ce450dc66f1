/*
 * Exposes csNaiveSpacerRules, built once on first read by lazy.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesSet

val csNaiveSpacerRules: SpacerRulesSet by lazy(CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2)
