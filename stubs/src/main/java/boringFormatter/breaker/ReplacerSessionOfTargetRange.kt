// Stands in for the line-break and spacing pass of the maker's rule-based formatter library:
// the session as given by the names [codeRoot], [textContent], [targetRange] and [isLanguageWhitespace].
package boringFormatter.breaker

import boringFormatter.TextContent
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** A session over [targetRange] of [codeRoot]; tokens that [isLanguageWhitespace] accepts take part. */
@JvmName("replacerSessionOfTargetRange")
fun ReplacerSession(
  breakRules: LineBreakRulesSet,
  spaceRules: SpacerRulesSet,
  customOpInserters: CustomReplacerRulesSet,
  codeRoot: SyntaxNode,
  textContent: TextContent,
  targetRange: LongRange,
  replacerLogger: ReplacerLogger,
  aspectProvider: NodeAspectProvider,
  isLanguageWhitespace: (Any) -> Boolean,
): ReplacerSession = ReplacerSession(
  lineBreakRules = breakRules, spacerRules = spaceRules, customRules = customOpInserters, root = codeRoot, text = textContent,
  range = targetRange, aspectProvider = aspectProvider, logger = replacerLogger, tokenPredicate = isLanguageWhitespace,
)
