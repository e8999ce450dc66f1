/*
 * Turns each match of an interlines query into a pair of the matched interval list and the
 * terminal text, then passes the pair downstream.
 */
package fleet.frontend.run.impl.terminal

import andel.intervals.Interval
import andel.lines.Interline
import andel.text.Text

import fleet.frontend.run.impl.terminal.view.TerminalInterlineDependencies
import fleet.kernel.rete.Match

import kotlinx.coroutines.flow.FlowCollector

internal class MatchToTextPairCollector<in T>(private val downstream: FlowCollector<Pair<List<Interval<Long, Interline>>, Text>>, private val deps: TerminalInterlineDependencies) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The value is cast to a Match without a check, and deps.text is read at emit time, so each
    // pair carries the text as it stands when that match arrives.
    downstream.emit((value as Match<List<Interval<Long, Interline>>>).value to deps.text)
  }
}
