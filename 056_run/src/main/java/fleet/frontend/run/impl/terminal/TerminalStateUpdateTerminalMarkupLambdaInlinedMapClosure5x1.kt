package fleet.frontend.run.impl.terminal

import andel.intervals.Interval
import andel.lines.Interline
import andel.text.Text

import fleet.frontend.run.impl.terminal.view.TerminalInterlineDependencies
import fleet.kernel.rete.Match

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every match of the interlines query to a pair of the interlines and the current text
class TerminalStateUpdateTerminalMarkupLambdaInlinedMapClosure5x1(private val upstream: Flow<Match<List<Interval<Long, Interline>>>>, private val deps: TerminalInterlineDependencies) : Flow<Pair<List<Interval<Long, Interline>>, Text>> {
  /**
   * Nothing runs until collect is called; each collection starts a fresh upstream collection, and
   * every match becomes one pair of its interlines with deps.text.
   */
  override suspend fun collect(collector: FlowCollector<Pair<List<Interval<Long, Interline>>, Text>>) {
    return upstream.collect(MatchToTextPairCollector(collector, deps))
  }
}
