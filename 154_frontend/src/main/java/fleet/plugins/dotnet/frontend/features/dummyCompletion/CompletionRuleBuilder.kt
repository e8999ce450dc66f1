/*
 * Collects named completion rules through a small DSL. `rule` creates a RuleBuilder, pushes it
 * onto the stack and then runs the block on it, so `scope` and `completion` calls configure that
 * builder. `toRule` later turns each builder into a CompletionRule. That rule's completion lambda
 * runs the stored generator on the given context and returns the context's resultProvider.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import java.util.Stack

class CompletionRuleBuilder {
  /**
   * Builders are kept in the order `rule` was called.
   */
  internal val builders = Stack<RuleBuilder>()

  fun rule(name: String, build: RuleBuilder.() -> Unit) {
    val builder = RuleBuilder(name)
    builders.push(builder)
    build(builder)
  }

  class RuleBuilder(val name: String) {
    private var grandParentTypes: List<Any> = emptyList()
    private var parentTypes: List<Any> = emptyList()
    private var nodeTypes: List<Any> = emptyList()
    private var firstNodeTypes: List<Any> = emptyList()
    /**
     * Defaults to a no-op, so a rule with no completion block returns the context's resultProvider
     * untouched.
     */
    private var providerGenerator: DummyCompletionRuleContext.() -> Unit = {}

    fun scope(nodeTypes: List<Any>) =
      scope(null, null, nodeTypes)

    /**
     * Also requires the caret to lie inside a child of the scope node of one of [firstNodeTypes].
     */
    @JvmName("scopeWithFirstNodeTypes")
    fun scope(nodeTypes: List<Any>, firstNodeTypes: List<Any>) {
      scope(null, null, nodeTypes)
      // Assigned after the three-argument scope, which never touches firstNodeTypes, so later
      // scope calls also leave it as set.
      this.firstNodeTypes = firstNodeTypes
    }

    fun scope(parentTypes: List<Any>?,
              nodeTypes: List<Any>?) =
      scope(null, parentTypes, nodeTypes)

    fun scope(grandParentTypes: List<Any>?,
              parentTypes: List<Any>?,
              nodeTypes: List<Any>?) {
      // Null lists become empty lists, and each call replaces all three lists at once.
      this.grandParentTypes = grandParentTypes ?: emptyList()
      this.parentTypes = parentTypes ?: emptyList()
      this.nodeTypes = nodeTypes ?: emptyList()
    }

    fun completion(f: DummyCompletionRuleContext.() -> Unit) {
      // A second call replaces the earlier generator instead of chaining it.
      providerGenerator = f
    }

    internal fun toRule(): CompletionRule =
      CompletionRule(name = name,
                     grandParentTypes = grandParentTypes,
                     parentTypes = parentTypes,
                     nodeTypes = nodeTypes,
                     completion = {
                       providerGenerator(it)
                       it.resultProvider
                     },
                     firstNodeTypes = firstNodeTypes)
  }

}
