/*
 * Registers six completion rules on the given builder, each pairing a text label with a handler
 * object. How the builder orders or applies the rules is left to CompletionRuleBuilder.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

object CsDummyCompletionCsScopedIdCompletionRulesClosure : (CompletionRuleBuilder) -> Unit {
    override fun invoke(dummyCompletionRules: CompletionRuleBuilder) {
        dummyCompletionRules.rule("member inside type", CsDummyCompletionCsScopedIdCompletionRulesClosure1x1)
        // The label is passed verbatim, including its trailing space.
        dummyCompletionRules.rule("in the kops ", CsDummyCompletionCsScopedIdCompletionRulesClosure1x2)
        dummyCompletionRules.rule("kops header", CsDummyCompletionCsScopedIdCompletionRulesClosure1x3)
        dummyCompletionRules.rule("method declaration", CsDummyCompletionCsScopedIdCompletionRulesClosure1x4)
        dummyCompletionRules.rule("inside method body scope", CsDummyCompletionCsScopedIdCompletionRulesClosure1x5)
        dummyCompletionRules.rule("global scope", CsDummyCompletionCsScopedIdCompletionRulesClosure1x6)
    }
}
