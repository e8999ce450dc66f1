// Stands in for the line-break and spacing pass of the maker's rule-based formatter library.
package boringFormatter.breaker

import boringFormatter.TextContent
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants

/** Replaces the text from [start] to [end] with [text]. */
data class ReplaceOp(val start: Long, val end: Long, val text: String)

fun interface ReplacerLogger {
  fun log(message: () -> String)

  companion object {
    val noLog: ReplacerLogger = ReplacerLogger { }
    val localDebugLog: ReplacerLogger = ReplacerLogger { println(it()) }
  }
}

/** Rules that compute their own replacements for a stretch of the tree. */
class CustomReplacerRulesSet(val rules: List<Any>) {
  /** This set followed by the rules of [extensions]. */
  fun createFor(extensions: List<CustomReplacerRulesSet>): CustomReplacerRulesSet =
    CustomReplacerRulesSet(rules + extensions.flatMap { it.rules })

  companion object {
    val empty: CustomReplacerRulesSet = CustomReplacerRulesSet(emptyList())
  }
}

/**
 * Walks the tokens of [root] in [range] (those whose type [tokenPredicate] accepts) and, for each
 * blank gap between two tokens, applies the first line-break rule and the first spacing rule that
 * hold for the nodes that meet there ([gapPairs]), giving the replacements of the gaps that change.
 */
class ReplacerSession(
  val lineBreakRules: LineBreakRulesSet,
  val spacerRules: SpacerRulesSet,
  val customRules: CustomReplacerRulesSet = CustomReplacerRulesSet.empty,
  val root: SyntaxNode,
  val text: TextContent,
  val range: LongRange,
  val aspectProvider: Any? = null,
  val logger: ReplacerLogger = ReplacerLogger.noLog,
  val tokenPredicate: (Any) -> Boolean,
) {
  /** [skipFilter] tells the tokens that take part, as [tokenPredicate] does. */
  constructor(
    lineBreakRules: LineBreakRulesSet,
    spacerRules: SpacerRulesSet,
    replacerRules: CustomReplacerRulesSet,
    root: SyntaxNode,
    text: TextContent,
    range: LongRange,
    skipFilter: (Any) -> Boolean,
  ) : this(lineBreakRules, spacerRules, replacerRules, root, text, range, null, ReplacerLogger.noLog, skipFilter)

  /** Runs the custom rules: each stretch a rule covers gets the rule's replacements; gives the covered ranges. */
  private fun applyCustomRules(ops: MutableList<ReplaceOp>): List<LongRange> {
    val rules = customRules.rules.filterIsInstance<CustomReplacerRule>()
    if (rules.isEmpty()) return emptyList()
    val aspects = aspectProvider as? NodeAspectProvider ?: NodeAspectProvider.empty
    val covered = ArrayList<LongRange>()
    for (node in root.descendants()) {
      if (node.endOffset < range.first || node.startOffset > range.last) continue
      if (covered.any { node.startOffset in it }) continue
      val rule = rules.firstOrNull { it.startsAfter(ReplacerRuleArguments(node, aspects)) } ?: continue
      val exit = rule.endsAfter(node) ?: continue
      logger.log { "custom rule ${rule.name} at ${node.startOffset}..${exit.endOffset}" }
      ops.addAll(rule.calculator(CustomFormatterArguments(node, exit, lineBreakRules, spacerRules, customRules, text, aspects)))
      covered.add(node.startOffset..exit.endOffset)
    }
    return covered
  }

  fun calculate(): List<ReplaceOp> {
    val ops = ArrayList<ReplaceOp>()
    val covered = applyCustomRules(ops)
    val tokens = root.descendants()
      .filter { it.firstChild() == null && it.endOffset > it.startOffset && tokenPredicate(it.type) }
      .filter { it.endOffset >= range.first && it.startOffset <= range.last }
      .toList()
    val skipped = HashMap<SyntaxNode, Boolean>()
    val isSkipped: (SyntaxNode) -> Boolean = { node -> skipped.getOrPut(node) { spacerRules.isSkipped(node) } }
    for ((left, right) in tokens.zipWithNext()) {
      if (covered.any { left.endOffset in it && right.startOffset in it }) continue
      if (spacerRules.isGapSkipped(left, right, isSkipped)) continue
      val gap = text.subSequence(left.endOffset, right.startOffset).toString()
      if (gap.isNotBlank()) continue
      val breaks = gap.count { it == '\n' }
      val pairs = gapPairs(left, right)
      val breakRule = pairs.firstNotNullOfOrNull { (l, r) -> lineBreakRules.find(l, r) }
      val wanted = if (breakRule != null) breaks.coerceIn(breakRule.min, maxOf(breakRule.min, breakRule.max))
                   else minOf(breaks, lineBreakRules.maxLineBreaks)
      val spacer = pairs.firstNotNullOfOrNull { (l, r) -> spacerRules.find(l, r) }
      val newGap = when {
        wanted == breaks && breaks > 0 -> gap
        wanted > 0 -> "\n".repeat(wanted)
        // no spaces put at a line's end, before a line break that is a token of its own (a shell LINEFEED)
        right.text.startsWith('\n') -> gap
        spacer?.type == SpacerType.Zero -> ""
        spacer?.type == SpacerType.One -> " "
        spacer?.type == SpacerType.ZeroOrOne -> if (gap.isEmpty()) "" else " "
        breaks > 0 -> " "
        else -> gap
      }
      if (newGap != gap) {
        logger.log { "${breakRule?.name ?: spacer?.name}: '$gap' -> '$newGap' at ${left.endOffset}" }
        ops.add(ReplaceOp(left.endOffset, right.startOffset, newGap))
      }
    }
    return ops.sortedBy { it.start }
  }

  /**
   * The pairs of nodes a rule is asked about for the gap between the tokens [left] and [right]: first the siblings that
   * hold them and meet at the gap (rules name a tag, a text or an attribute that follows a token or another node), then
   * the tokens themselves.
   */
  private fun gapPairs(left: SyntaxNode, right: SyntaxNode): List<Pair<SyntaxNode, SyntaxNode>> {
    var node: SyntaxNode? = right
    while (node != null && node.startOffset == right.startOffset) {
      // the blanks of the gap are no node of the pair
      var previous = node.prevSibling()
      while (previous != null && previous.startOffset >= left.endOffset) previous = previous.prevSibling()
      if (previous != null) {
        return if (previous.endOffset == left.endOffset && !(previous === left && node === right)) listOf(previous to node, left to right)
        else listOf(left to right)
      }
      node = node.parent()
    }
    return listOf(left to right)
  }
}

/** A session given by the names [rootNode], [textContent], [validRange] and [isWhiteSpace] (tokens it accepts take part). */
@JvmName("replacerSessionOfValidRange")
fun ReplacerSession(
  lineBreakRules: LineBreakRulesSet,
  spaceRules: SpacerRulesSet,
  customRules: CustomReplacerRulesSet,
  rootNode: SyntaxNode,
  textContent: TextContent,
  validRange: LongRange,
  aspectProvider: NodeAspectProvider,
  logger: ReplacerLogger,
  isWhiteSpace: (Any) -> Boolean,
): ReplacerSession = ReplacerSession(
  lineBreakRules = lineBreakRules, spacerRules = spaceRules, customRules = customRules, root = rootNode, text = textContent,
  range = validRange, aspectProvider = aspectProvider, logger = logger, tokenPredicate = isWhiteSpace,
)
