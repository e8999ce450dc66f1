/*
 * Builds a reducing zipper over the syntax tree that runs each highlighter on every node and
 * records the spans of attribute keys found, then walks that zipper across an offset range to turn
 * those spans into intervals. The zipper's state holds both the full span list and the span added
 * at the current node. The range walk descends into children at the range start and skips nodes
 * that end before it. It hands the stop position back to the caller.
 */
package fleet.frontend.lang

import andel.intervals.Interval

import fleet.ast.AST
import fleet.ast.ReducingZipper
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skip
import fleet.util.logging.KLoggers

import elnovia.model.components.editor.TextAttributesKey

internal typealias AstHighlighter = (astZ: SyntaxNode) -> List<TextAttributesKey>

internal fun AST<*>.highlightingZipper(highlighters: List<AstHighlighter>): ReducingZipper<HighlightingState> =
  ReducingZipper(HighlightingState(fleet.util.bifurcan.List(), null), rootForHighlighting()) { acc, astZ ->
    val keys = highlighters.mapNotNull { highlighter ->
      try {
        highlighter(astZ)
      }
      catch (e: Throwable) {
        KLoggers.logger(ASTHighlighter::class).error(e)
        null
      }
    }.flatten()
    // For example, keys [A, B] on a node spanning 5..9 append Span(5, 9, [A, B]) and mark it as
    // this node's span; with no keys, the list carries over and the node's span is null.
    if (keys.isNotEmpty()) Span(astZ.startOffset, astZ.endOffset, keys).let { HighlightingState(acc.spans.addLast(it), it) } else HighlightingState(acc.spans, null)
  }

fun <T : SyntaxNode> visitRange(cursor: T, start: Long, end: Long): Sequence<T> = sequence {
  visitRangeImpl(cursor, start, end) { yield(it) }
}

/** The nodes from this one on that overlap [start]..[end], as [visitRange] walks them. */
@JvmName("visitRangeFrom")
fun <T : SyntaxNode> T.visitRange(start: Long, end: Long): Sequence<T> = visitRange(this, start, end)

private fun <T : SyntaxNode> visitRange(cursor: T, start: Long, end: Long, callback: (T) -> Unit): T? =
  visitRangeImpl(cursor, start, end, callback)

// Walks the nodes overlapping [start, end), descending into children where possible and skipping nodes that end before start.
private inline fun <T : SyntaxNode> visitRangeImpl(cursor: T, start: Long, end: Long, callback: (T) -> Unit): T? {
  var currentCursor: T? = cursor
  while (currentCursor != null) {
    val current: T = currentCursor
    val startOffset = current.startOffset
    val endOffset = current.endOffset
    // A node starting at or past end halts the walk.
    if (startOffset >= end) {
      break
    }
    // The check is strict, so a node ending exactly at start is still visited.
    if (endOffset < start) {
      currentCursor = current.skip() as T?
      continue
    }
    callback(current)
    // Descends to the child at max(start, startOffset); if that lookup throws or gives null, moves
    // on with skip.
    val cursorPrime = runCatching { current.childByOffset(maxOf(start, startOffset)) }.getOrNull() ?: current.skip()
    if (cursorPrime == null || cursorPrime.startOffset >= end) {
      break
    }
    currentCursor = cursorPrime as T
  }
  // This is the node where the walk stopped, or null once there were no nodes left.
  return currentCursor
}

internal fun highlightSyntax(
  zipper: ReducingZipper<HighlightingState>,
  startHighlightOffset: Long,
  endHighlightOffset: Long,
): Pair<List<Interval<*, TextAttributesKey>>, ReducingZipper<HighlightingState>?> {
  // Null means no node has been visited yet.
  var highlighters : ArrayList<Interval<*, TextAttributesKey>>? = null
  val newAstZipper = visitRange(zipper, startHighlightOffset, endHighlightOffset) { astZ: ReducingZipper<HighlightingState> ->
    if (highlighters == null) {
      val highlighters1: ArrayList<Interval<*, TextAttributesKey>> = ArrayList()
      astZ.acc.spans.forEach { range: Span ->
        range.keys
          .forEach { key: TextAttributesKey ->
            highlighters1.add(
              Interval(0L, range.startOffset, range.endOffset, false, false, key)
            )
          }
      }
      highlighters = highlighters1
    }
    else {
      astZ.acc.span?.let { range: Span ->
        range.keys
          .forEach { key: TextAttributesKey ->
            highlighters!!.add(
              Interval(0L, range.startOffset, range.endOffset, false, false, key)
            )
          }
      }
    }
  }
  // With no overlapping node the list is empty.
  return highlighters.orEmpty() to newAstZipper
}
