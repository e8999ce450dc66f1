/*
 * Highlighter with its syntax bound in: highlightRange takes a state and returns attribute
 * intervals along with an updated state.
 */
package elnovia.model.components.editor

import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView

interface ClosedSyntaxHighlighter<State> {
  fun init(): State
  fun highlightRange(state: State, textView: TextView, range: TextRange): Pair<List<Interval<Offset, TextAttributesKey>>, State>
}
