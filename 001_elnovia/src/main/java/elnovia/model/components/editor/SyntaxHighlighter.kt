/*
 * Highlighting contract: init builds a state from a syntax, and highlightRange takes that state
 * and returns an updated one.
 */
package elnovia.model.components.editor

import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView

import kotlin.Pair

interface SyntaxHighlighter<Syntax, State> {
  fun init(syntax: Syntax): State
  /**
   * Returns text-attribute intervals for the range, paired with the state to pass into the next
   * call.
   */
  fun highlightRange(state: State, textView: TextView, range: TextRange): Pair<List<Interval<*, TextAttributesKey>>, State>
}
