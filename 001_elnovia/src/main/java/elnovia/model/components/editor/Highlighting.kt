/*
 * Adapts highlighters and brace matchers that take a syntax argument into closed forms with that
 * syntax captured, so later calls pass only state, text and offsets. It also supplies a
 * TextAttributesKey factory keyed by a ThemeKey built from a name, and a highlighter that marks
 * nothing.
 */
package elnovia.model.components.editor

import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView

import fleet.util.CancellationToken

import elnovia.model.ThemeKey

fun TextAttributesKey(
  name: String,
  layer: Int = 1,
  fullLine: Boolean = false,
  showEmptyIntervals: Boolean = false,
): TextAttributesKey = TextAttributesKey(
  key = ThemeKey<Any?>(name),
  layer = layer,
  fullLine = fullLine,
  showEmptyIntervals = showEmptyIntervals,
)

/**
 * Returns a null state and an empty interval list for every range, so any state passed in is
 * ignored.
 */
val emptySyntaxHighlighter: SyntaxHighlighter<Any?, Any?> =
  object : SyntaxHighlighter<Any?, Any?> {
    override fun init(syntax: Any?) = null
    override fun highlightRange(state: Any?, textView: TextView, range: TextRange) =
      listOf<Interval<Offset, TextAttributesKey>>() to null
  }

/**
 * Each call to the closed init runs target.init again with the captured syntax.
 */
fun <Syntax, State> SyntaxHighlighter<Syntax, State>.close(syntax: Syntax): ClosedSyntaxHighlighter<State> {
  val target = this
  return object : ClosedSyntaxHighlighter<State> {
    override fun init() = target.init(syntax)
    // The highlighter's intervals are over document offsets, whatever their declared bound type.
    @Suppress("UNCHECKED_CAST")
    override fun highlightRange(state: State, textView: TextView, range: TextRange) =
      target.highlightRange(state, textView, range) as Pair<List<Interval<Offset, TextAttributesKey>>, State>
  }
}

fun <Syntax> BraceMatcher<Syntax>.close(syntax: Syntax): ClosedBraceMatcher {
  val target = this
  return object : ClosedBraceMatcher {
    override fun findBraces(offset: Offset, shouldChooseLeaf: Boolean, cancellationToken: CancellationToken) =
      target.findBraces(syntax, offset, shouldChooseLeaf, cancellationToken)
  }
}
