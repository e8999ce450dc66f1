// Stands in for the indent calculation of the maker's rule-based formatter library.
package boringFormatter.indenter

import boringFormatter.TextContent
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.firstLeaf

/**
 * Works out the indent of every line that starts within [with]: each rule marks regions of the
 * tree, and a line gets one indent per region holding its first character (collapsable regions
 * that start on one line count once). Blank lines get no indent unless [indentEmptyLines].
 */
class IndentingSession(
  val rules: IndenterRulesSet,
  val topNode: SyntaxNode,
  val text: TextContent,
  val with: LongRange,
  val editorConfig: IndentingEditorSettings,
  val languageSpecific: IndentParserSpecific,
  val logger: IndentingLogger = IndentingLogger.noLog,
  val debug: Boolean = false,
  val aspectProvider: Any? = null,
  val indentEmptyLines: Boolean = true,
) {
  private class Region(val rule: IndentingRule, val start: Long, val end: Long, val startLine: Long, val node: SyntaxNode) {
    var endNode: SyntaxNode = node
  }

  private val aspects: NodeAspectProvider get() = aspectProvider as? NodeAspectProvider ?: NodeAspectProvider.empty

  private fun regions(): List<Region> {
    val base = languageSpecific.getBaseNode(topNode, with)
    val result = ArrayList<Region>()
    for (node in base.descendants()) {
      for (rule in rules.rules) {
        if (!rule.holdsFor(editorConfig)) continue
        val start = when {
          rule.startsAt?.invoke(node) == true -> node.firstLeaf().endOffset
          rule.startsBeforeToken?.invoke(node) == true -> node.startOffset
          else -> continue
        }
        if (rule.greedy?.invoke(node) == false) continue
        if (rule.contextCondition?.invoke(CustomContextRuleConditionArguments(node, aspects)) == false) continue
        val endAfter = rule.endsAfter?.invoke(node)
        val endBefore = if (endAfter == null) rule.endsBefore?.invoke(node) else null
        // a rule that finds no end, where the construct it starts in runs on to the end of the text (the last pair of a
        // YAML file, whose line breaks stand in the outermost mapping), holds to the end of the text
        var end = endAfter?.endOffset ?: endBefore?.startOffset
                  ?: text.length.takeIf { text.subSequence(node.parent()?.endOffset ?: node.endOffset, text.length).isBlank() } ?: continue
        // a greedy rule (which holds only where its predicate does: an unfinished statement or case clause) stretches past
        // its end over the blanks that follow, so that a new line typed after it still falls within
        val chars = text.charSequence()
        if (rule.greedy != null) while (end < chars.length && chars[end.toInt()].isWhitespace()) end++
        if (end <= start && rule.startsBeforeToken == null) continue
        result.add(Region(rule, start, end, text.lineNumberAtCharOffset(node.startOffset), node).also { it.endNode = endAfter ?: endBefore ?: node })
        logger.log { "rule ${rule.name} holds $start..$end" }
      }
    }
    return result
  }

  private fun firstNonBlank(line: CharSequence): Int = line.indexOfFirst { it != ' ' && it != '\t' }.let { if (it < 0) line.length else it }

  /** The indent strings of the lines from the line of [with]'s start to the line of its end. */
  fun calculate(): List<String> {
    val regions = regions()
    val firstLine = text.lineNumberAtCharOffset(with.first)
    val lastLine = text.lineNumberAtCharOffset(with.last)
    val indents = standardIndents(regions.filter { it.rule.custom == null }, firstLine, lastLine).toMutableList()
    // Custom rules give the indents of the lines that start inside their regions themselves.
    for (region in regions) {
      val custom = region.rule.custom ?: continue
      val from = maxOf(firstLine, text.lineNumberAtCharOffset(region.start) + if (region.rule.startsBeforeToken != null) 0 else 1)
      val to = minOf(lastLine, text.lineNumberAtCharOffset(maxOf(region.start, region.end - 1)))
      if (from > to) continue
      val baseLine = text.lineAtCharOffset(region.node.startOffset).content
      val base = baseLine.takeWhile { it == ' ' || it == '\t' }.toString()
      val ruleIndents = CustomIndenterArguments(text, from..to, region.node, region.endNode, base, editorConfig, rules, aspects).custom()
      logger.log { "custom rule ${region.rule.name} gives lines $from..$to" }
      ruleIndents.forEachIndexed { i, indent -> if (from + i <= to) indents[(from + i - firstLine).toInt()] = indent }
    }
    return indents
  }

  private fun standardIndents(regions: List<Region>, firstLine: Long, lastLine: Long): List<String> {
    return (firstLine..lastLine).map { lineNumber ->
      val line = text.line(lineNumber)
      if (!indentEmptyLines && line.content.isBlank()) return@map ""
      val column = firstNonBlank(line.content)
      val offset = line.startOffset + column
      // a region that runs to the end of the text holds the (blank) line that ends there too
      val holding = regions.filter { offset >= it.start && (offset < it.end || it.end == text.length) && (it.start < offset || it.rule.startsBeforeToken != null) }
        .sortedBy { it.start }
      var levels = 0L
      var absolute: Long? = null
      val collapsedLines = HashSet<Long>()
      for (region in holding) {
        when (region.rule.indentType) {
          IndentType.Normal -> if (!region.rule.collapsable || collapsedLines.add(region.startLine)) levels++
          IndentType.Cancel -> if (levels > 0) levels--
          IndentType.Skip -> {}
          IndentType.Reset -> { absolute = 0; levels = 1 }
          IndentType.AbsoluteZero -> { absolute = 0; levels = 0 }
          IndentType.LeaveAsIs, IndentType.SaveRelative -> { absolute = getAbsoluteIndentSize(editorConfig, line.content); levels = 0 }
          IndentType.Alignment -> {
            absolute = region.start - text.lineAtCharOffset(region.start).startOffset
            levels = 0
          }
        }
      }
      val size = (absolute ?: 0L) + levels * editorConfig.indentSize
      editorConfig.getIndentString(size)
    }
  }
}

/** A session given by the names [root], [content], [range], [editorSettings] and [parserSpecific]. */
@JvmName("indentingSessionOfContent")
fun IndentingSession(
  rules: IndenterRulesSet,
  root: SyntaxNode,
  content: TextContent,
  range: LongRange,
  editorSettings: IndentingEditorSettings,
  parserSpecific: IndentParserSpecific,
  aspectProvider: NodeAspectProvider,
): IndentingSession =
  IndentingSession(rules, root, content, range, editorSettings, parserSpecific, IndentingLogger.noLog, aspectProvider = aspectProvider)

/** A session whose language hooks are given by the name [parserSpecificSupport]. */
@JvmName("indentingSessionOfParserSpecificSupport")
fun IndentingSession(
  rules: IndenterRulesSet,
  topNode: SyntaxNode,
  text: TextContent,
  with: LongRange,
  editorConfig: IndentingEditorSettings,
  parserSpecificSupport: IndentParserSpecific,
): IndentingSession = IndentingSession(rules, topNode, text, with, editorConfig, parserSpecificSupport, IndentingLogger.noLog)
