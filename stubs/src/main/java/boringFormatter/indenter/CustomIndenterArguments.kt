// Stands in for the custom indent rules of the maker's rule-based formatter library.
package boringFormatter.indenter

import boringFormatter.TextContent
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * What a custom indent rule sees: the lines it covers ([ruleLineRange]), the nodes where its region starts and ends,
 * the indent of the line where it starts ([baseIndent]) and the session's rules and settings.
 */
class CustomIndenterArguments(
  val text: TextContent,
  val ruleLineRange: LongRange,
  val outerFromNode: SyntaxNode,
  val outerToNode: SyntaxNode,
  val baseIndent: String,
  val settings: IndentingEditorSettings,
  val rulesSet: IndenterRulesSet,
  val aspects: NodeAspectProvider,
)

/** What a rule's context condition sees: the node where the rule would start. */
class CustomContextRuleConditionArguments(val enterNode: SyntaxNode, val aspects: NodeAspectProvider)
