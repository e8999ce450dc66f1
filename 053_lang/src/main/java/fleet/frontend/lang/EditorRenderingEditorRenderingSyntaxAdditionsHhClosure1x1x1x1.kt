/*
 * Combines one AST highlighter per syntax component into a single highlighter whose state is the
 * list of their states. init creates one state per inner highlighter. highlightRange runs each
 * inner highlighter over the range with its matching state, then merges their sorted interval
 * lists into one ordered list. It returns the new states in the same order for the next call.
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
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.close

class EditorRenderingEditorRenderingSyntaxAdditionsHhClosure1x1x1x1 internal constructor(
  nodeHighlighters: List<Pair<DocumentSyntaxEntity, List<(SyntaxNode) -> List<TextAttributesKey>>>>,
  syntax: Map<DocumentSyntaxEntity, AST<*>>,
): ClosedSyntaxHighlighter<List<ReducingZipper<HighlightingState>>> {
  /**
   * Every key here must have an entry in the syntax map, or the non-null assertion throws.
   */
  val highlighters: List<ClosedSyntaxHighlighter<ReducingZipper<HighlightingState>>> = nodeHighlighters.map { (key, rules) ->
    ASTHighlighter(rules).close(syntax[key]!!)
  }

  override fun init(): List<ReducingZipper<HighlightingState>> {
    return highlighters.map { it.init() }
  }

  override fun highlightRange(state: List<ReducingZipper<HighlightingState>>, textView: TextView, range: TextRange): Pair<List<Interval<Long, TextAttributesKey>>, List<ReducingZipper<HighlightingState>>> {
    return highlighters.zip(state).map { (highlighter, state) ->
      highlighter.highlightRange(state, textView, range)
    }.unzip().let { (intervals, states) ->
      mergeSorted(Intervals.queryComparator, intervals.map { it.asSequence() }).toList() to states
    }
  }

}
