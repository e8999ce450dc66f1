// Stands in for the line-break and spacing pass of the maker's rule-based formatter library.
package boringFormatter.breaker

import boringFormatter.TextContent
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
  companion object {
    val empty: CustomReplacerRulesSet = CustomReplacerRulesSet(emptyList())
  }
}

/**
 * Walks the tokens of [root] in [range] (those whose type [tokenPredicate] accepts) and, for each
 * blank gap between two tokens, applies the first line-break rule and the first spacing rule that
 * hold, giving the replacements of the gaps that change.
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

  fun calculate(): List<ReplaceOp> {
    val tokens = root.descendants()
      .filter { it.firstChild() == null && it.endOffset > it.startOffset && tokenPredicate(it.type) }
      .filter { it.endOffset >= range.first && it.startOffset <= range.last }
      .toList()
    val ops = ArrayList<ReplaceOp>()
    for ((left, right) in tokens.zipWithNext()) {
      val gap = text.subSequence(left.endOffset, right.startOffset).toString()
      if (gap.isNotBlank()) continue
      val breaks = gap.count { it == '\n' }
      val breakRule = lineBreakRules.find(left, right)
      val wanted = if (breakRule != null) breaks.coerceIn(breakRule.min, maxOf(breakRule.min, breakRule.max))
                   else minOf(breaks, lineBreakRules.maxLineBreaks)
      val spacer = spacerRules.find(left, right)
      val newGap = when {
        wanted == breaks && breaks > 0 -> gap
        wanted > 0 -> "\n".repeat(wanted)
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
    return ops
  }
}
