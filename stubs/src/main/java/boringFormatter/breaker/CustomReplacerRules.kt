// Stands in for the custom replacer rules of the maker's rule-based formatter library.
package boringFormatter.breaker

import boringFormatter.TextContent
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** What a custom rule's start condition sees: the node the walk enters. */
class ReplacerRuleArguments(val enterNode: SyntaxNode, val aspects: NodeAspectProvider)

/** What a custom rule's calculator sees: the stretch from [openNode] to [exitNode] and the session's rules. */
class CustomFormatterArguments(
  val openNode: SyntaxNode,
  val exitNode: SyntaxNode,
  val lineBreakRules: LineBreakRulesSet,
  val spaceRules: SpacerRulesSet,
  val customRules: CustomReplacerRulesSet,
  val text: TextContent,
  val aspects: NodeAspectProvider,
)

/** A rule that computes the replacements of the stretch from a node it starts after to the node it ends after. */
class CustomReplacerRule(
  val name: String,
  val startsAfter: (ReplacerRuleArguments) -> Boolean,
  val endsAfter: (SyntaxNode) -> SyntaxNode?,
  val calculator: (CustomFormatterArguments) -> List<ReplaceOp>,
)

class CustomReplacerRulesBuilder {
  private val rules = ArrayList<CustomReplacerRule>()

  fun rule(name: String, build: RuleBuilder.() -> Unit) {
    rules.add(RuleBuilder(name).apply(build).build())
  }

  fun build(): CustomReplacerRulesSet = CustomReplacerRulesSet(rules.toList())

  class RuleBuilder(val name: String) {
    private var startsAfter: (ReplacerRuleArguments) -> Boolean = { false }
    private var endsAfter: (SyntaxNode) -> SyntaxNode? = { it }
    private var calculator: CustomFormatterArguments.() -> List<ReplaceOp> = { emptyList() }

    /** The rule starts at the node that [predicate] accepts. */
    fun startsAfter(predicate: ReplacerRuleArguments.() -> Boolean) { startsAfter = predicate }

    /** The rule ends after the node given from the start node. */
    fun endsAfter(end: SyntaxNode.() -> SyntaxNode?) { endsAfter = end }

    /** Computes the replacements of the rule's stretch. */
    fun calculator(calculate: CustomFormatterArguments.() -> List<ReplaceOp>) { calculator = calculate }

    fun build(): CustomReplacerRule = CustomReplacerRule(name, startsAfter, endsAfter, calculator)
  }
}

fun customReplacerRules(build: CustomReplacerRulesBuilder.() -> Unit): CustomReplacerRulesSet =
  CustomReplacerRulesBuilder().apply(build).build()
