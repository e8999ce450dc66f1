package fleet.frontend.lang

import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView
import elnovia.model.components.editor.SyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import fleet.ast.AST
import fleet.ast.ReducingZipper
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Highlights a syntax tree by the keys [highlighters] give its nodes; its state is the walk over the
 * tree where the last range ended, so consecutive ranges resume the walk.
 */
class ASTHighlighter(private val highlighters: List<(SyntaxNode) -> List<TextAttributesKey>>) :
  SyntaxHighlighter<AST<*>, ReducingZipper<HighlightingState>> {
  override fun init(syntax: AST<*>): ReducingZipper<HighlightingState> = syntax.highlightingZipper(highlighters)

  override fun highlightRange(
    state: ReducingZipper<HighlightingState>,
    textView: TextView,
    range: TextRange,
  ): Pair<List<Interval<*, TextAttributesKey>>, ReducingZipper<HighlightingState>> {
    val (intervals, next) = highlightSyntax(state, range.start, range.end)
    return intervals to (next ?: state)
  }
}
