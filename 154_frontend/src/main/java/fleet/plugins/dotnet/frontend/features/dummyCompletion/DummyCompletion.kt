/*
 * Builds a CompletionRuleSet from the rules of every builder the block registers.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

fun dummyCompletionRules(builder: CompletionRuleBuilder.() -> Unit): CompletionRuleSet = CompletionRuleBuilder()
  .apply(builder)
  .builders.map { it.toRule() }.toList()
  .let {
    CompletionRuleSet(it)
  }
