/*
 * Decorates a closed syntax highlighter by delegation: both calls go to the wrapped highlighter,
 * and only the returned interval list is filtered, so the state it produces passes back untouched
 * for the next call.
 */
package fleet.frontend.debug

import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

internal class PatchedSyntaxHighlighter(private val highlighter: ClosedSyntaxHighlighter<Any?>) :
  ClosedSyntaxHighlighter<Any?> {
  override fun highlightRange(
    state: Any?,
    textView: TextView,
    range: TextRange
  ): Pair<List<Interval<Long, TextAttributesKey>>, Any?> {
    val highlightRange = highlighter.highlightRange(state, textView, range)
    // Drops the identifier-under-caret highlighting, keeps everything else
    return highlightRange.first.filter { it.data != editorScheme.identifierUnderCaret } to highlightRange.second
  }

  /**
   * The initial state also comes from the wrapped highlighter, so every state it later receives is
   * one it produced.
   */
  override fun init(): Any? = highlighter.init()
}
