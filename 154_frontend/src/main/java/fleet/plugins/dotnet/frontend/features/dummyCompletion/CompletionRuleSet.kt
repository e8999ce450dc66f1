/*
 * Groups completion rules into one set, keeping them in list order.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

class CompletionRuleSet(val rules: List<CompletionRule>)
