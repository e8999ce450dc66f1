/*
 * Collects a flow of interline and text pairs on behalf of a terminal state, handing every pair to
 * a downstream collector built from that state.
 */
package fleet.frontend.run.impl.terminal

import andel.intervals.Interval
import andel.lines.Interline
import andel.text.Text

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate

internal class TerminalStateUpdateTerminalMarkupClosure2x1(private val interlinesFlow: Flow<Pair<List<Interval<Long, Interline>>, Text>>, private val terminalState: StateFlow<TerminalState>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Conflation drops pairs that arrive while the collector is still busy, so a slow consumer
    // only ever handles the newest pair, not a backlog.
    interlinesFlow
      .conflate()
      .collect(TerminalStateUpdateTerminalMarkupClosure2x1x1(terminalState))
  }
}
