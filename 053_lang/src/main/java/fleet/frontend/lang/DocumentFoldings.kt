/*
 * Computes fold regions for a document. Syntax-tree folds come from the foldable aspects of the
 * nodes, and each region is wrapped in an interval with a fresh id. Indentation folds come from a
 * bottom-up scan of line indents. documentFolds feeds the tree path into the default folds, keeps
 * only regions marked folded by default, and gives up after a timeout.
 */
package fleet.frontend.lang

import andel.indentOfLine
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.text.TextRange
import andel.text.intersectsNonStrict
import andel.text.textLines

import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.languageId
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.SimpleFold
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.navigation.defaultFolds
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.util.incrementAndGet
import fleet.util.logging.KLoggers

import java.util.TreeMap

import kotlinx.coroutines.withTimeoutOrNull

fun SyntaxNode.foldables(): IntervalsQuery<Long, Fold> = run {
  val map = getAspectMap(FoldableNodeAspect.Id, FoldableNodeAspect::class)
  IntervalsQuery.impl { start, end ->
    val queryRange = TextRange(start, end)
    visitRange(start, end)
      .flatMap {
        // A node type that is itself a FoldableNodeAspect takes precedence over the aspect-map
        // lookup; a node with neither yields no folds.
        val aspect = (it.type as? FoldableNodeAspect) ?: map[it.type]
        val nodeRange = it.textRange
        aspect
          ?.foldableRegions(it)
          ?.filter { it.intersectsNonStrict(queryRange) }
          ?.mapNotNull { range ->
            if (!nodeRange.contains(range)) {
              // A region reaching outside its node is logged and dropped.
              KLoggers.logger(FoldableNodeAspect::class).error("Foldable range $range is out of node range $nodeRange for ${it.type}")
              null
            }
            else {
              // Each fold takes a new id from the shared counter, so querying the same range twice
              // gives different ids.
              val id = EditorLayoutEntity.nextId.incrementAndGet()
              Interval(id, range, false, false, SimpleFold(id, aspect.placeholder(it) ?: "...", aspect.defaultFolded(it, range)))
            }
          } ?: emptyList()
      }.sortedWith(Intervals.queryComparator)
  }
}

fun indentBasedProvider(withClosing: Boolean): FoldableRegionsProvider = FoldableRegionsProvider {
  val indentedBlockRanges = TreeMap<Long, TextRange>()
  val nearbyRangeIndentation = TreeMap<Long, TextRange>()
  // Lines are walked last to first, so the lines below the current one are already on the stack,
  // with the nearest on top.
  val lines = it.text.view().textLines().asReversed().asSequence()
    .map { Triple(it.range, it.lengthL, it.indentOfLine()) }
    // lines consisting only of indentation are skipped
    .filter { it.second > it.third }
    .map { it.first to it.third }
  lines.fold(mutableListOf<Pair<TextRange, Long>>()) { acc, (lineRange, indentOfLine) ->
    if (acc.isNotEmpty()) {
      val lastClosedIndent = acc.last()
      // A line indented less than the line below it opens a block. For example, "if x {" at indent
      // 0 sees "  a" at indent 2, so the fold starts at the end of the header line.
      if (lastClosedIndent.second > indentOfLine) {
        val start = lineRange.end
        var endInclusive = acc.removeLast().first.end
        //Find the first line below that has an indentation level less or equal to the current line's indentation level
        while (acc.isNotEmpty() && acc.last().second > indentOfLine) {
          endInclusive = acc.removeLast().first.end
        }

        // With withClosing, an equally indented line after the block, such as the "}" in the
        // example, is popped. The fold then ends at that line's start plus its indent, just before
        // "}".
        if (withClosing && acc.isNotEmpty() && acc.last().second == indentOfLine) {
          val (closingRange, _) = acc.removeLast()
          endInclusive = closingRange.start + indentOfLine
        }
        val ri = TextRange(start, endInclusive)
        indentedBlockRanges[start] = ri
        nearbyRangeIndentation[endInclusive] = ri
      }
    }
    // Headers are pushed too, so an enclosing block can absorb them.
    acc.add(lineRange to indentOfLine)
    acc
  }
  DocumentFoldingsIndentBasedProviderClosure1x5(indentedBlockRanges, nearbyRangeIndentation).let(IntervalsQuery.Companion::impl)
}

fun ContributionScope.documentFolds() {
  defaultFolds { document ->
    val timeout = 100
    // If no AST appears within 100 ms, the document gets no default folds.
    val container: ASTContainer =
      waitForNotNullWithTimeoutOrNull(timeout.toLong()) { getAst(document) }
      ?: run {
        KLoggers.logger(FoldableNodeAspect::class).info { "Can't find or build AST for $document in ${timeout}ms" }
        return@defaultFolds null
      }
    // Building the folds has its own 100 ms limit and yields null when it runs out.
    withTimeoutOrNull(timeout.toLong()) {
      val ast = container.getActualAst()
      val aspect = document.languageId.nodeToAspect(ast)?.invoke(ast.root())
      // A root whose aspect is NonPresentableNode produces no folds.
      val root = ast.takeIf { aspect != NonPresentableNode }?.root()
      root?.foldables()?.asIterable()
        ?.filter { it.data.defaultFolded }
    }
  }
}
