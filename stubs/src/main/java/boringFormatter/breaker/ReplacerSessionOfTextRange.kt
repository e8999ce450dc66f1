// Stands in for the line-break and spacing pass of the maker's rule-based formatter library: the session form that
// names the text, its range and the node aspect providers (the typing assists of the C# frontend call it so).
package boringFormatter.breaker

import boringFormatter.TextContent
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A session over [textRange] of [text] parsed as [root]; [providers] give the aspects of its nodes (none when null),
 * and tokens that [tokenPredicate] accepts take part.
 */
@JvmName("replacerSessionOfTextRange")
fun ReplacerSession(
  lineBreakRules: LineBreakRulesSet,
  spacerRules: SpacerRulesSet,
  customRules: CustomReplacerRulesSet,
  root: SyntaxNode,
  text: TextContent,
  textRange: LongRange,
  providers: NodeAspectProvider?,
  logger: ReplacerLogger,
  tokenPredicate: (Any) -> Boolean,
): ReplacerSession = ReplacerSession(
  lineBreakRules = lineBreakRules, spacerRules = spacerRules, customRules = customRules, root = root, text = text,
  range = textRange, aspectProvider = providers ?: NodeAspectProvider.empty, logger = logger, tokenPredicate = tokenPredicate,
)
