/*
 * Turns the AST map and the per-syntax node highlighter lists, both read from cells, into one
 * closed syntax highlighter. A single syntax gets a plain ASTHighlighter. Several syntaxes get one
 * highlighter each, and their markup is merged. With no syntax or no highlighters, the empty
 * highlighter is returned.
 */
package fleet.frontend.lang

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.mergeSorted
import andel.text.TextRange
import andel.text.TextView
import fleet.ast.AST
import fleet.ast.ReducingZipper
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.close
import elnovia.model.components.editor.emptySyntaxHighlighter

internal class EditorRenderingEditorRenderingSyntaxAdditionsHhClosure1x1(private val astCell: Cell<Map<DocumentSyntaxEntity, AST<*>>>, private val nodeHighlightersCell: Cell<List<Pair<DocumentSyntaxEntity, List<(SyntaxNode) -> List<TextAttributesKey>>>>>) : (ElnoviaContext) -> ClosedSyntaxHighlighter<*> {
  override fun invoke(memo: ElnoviaContext): ClosedSyntaxHighlighter<*> {
    val syntax = memo.read(astCell)
    val nodeHighlighters = memo.read(nodeHighlightersCell)
    return when {
      // Only the first nodeHighlighters entry is used here, and its syntax must be a key in the
      // map, or the !! throws.
      syntax.size == 1 && nodeHighlighters.isNotEmpty() -> {
        val highlighter = ASTHighlighter(nodeHighlighters.first().second)
        highlighter.close(syntax[nodeHighlighters.first().first]!!)
      }
      // several syntaxes: run one highlighter per syntax and merge their markup
      syntax.isNotEmpty() && nodeHighlighters.isNotEmpty() -> object : ClosedSyntaxHighlighter<List<ReducingZipper<HighlightingState>>> {
        // Each pair's syntax must be in the map; the list order fixes the order of the per-syntax
        // states.
        val highlighters: List<ClosedSyntaxHighlighter<ReducingZipper<HighlightingState>>> = nodeHighlighters.map { (key, hl) -> ASTHighlighter(hl).close(syntax[key]!!) }
        override fun init(): List<ReducingZipper<HighlightingState>> {
          // One state per highlighter, in the same order, so highlightRange can zip them back
          // together.
          return highlighters.map { it.init() }
        }

        override fun highlightRange(state: List<ReducingZipper<HighlightingState>>, textView: TextView, range: TextRange): Pair<List<Interval<Long, TextAttributesKey>>, List<ReducingZipper<HighlightingState>>> {
          // Each highlighter runs on the same range with its own state; unzip splits the results
          // into markup lists and new states, still in highlighter order.
          val (markup, newState) = highlighters.zip(state).map { (highlighter, state) -> highlighter.highlightRange(state, textView, range) }.unzip()

          // The per-highlighter interval lists are merged by Intervals.queryComparator into one
          // ordered list.
          return mergeSorted(Intervals.queryComparator, markup.map { it.asSequence() }).toList() to newState
        }

      }
      else -> emptySyntaxHighlighter.close(null)
    }
  }
}
