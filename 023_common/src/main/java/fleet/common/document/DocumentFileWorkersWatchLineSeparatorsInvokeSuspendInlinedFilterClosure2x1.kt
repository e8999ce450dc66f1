/*
 * Filters a flow of (saved, current) line-separator pairs. Only pairs whose two endings differ are
 * passed on, and pairs with equal endings are dropped.
 */
package fleet.common.document

import andel.text.LineEnding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DocumentFileWorkersWatchLineSeparatorsInvokeSuspendInlinedFilterClosure2x1(private val upstream: Flow<Pair<LineEnding, LineEnding>>) : Flow<Pair<LineEnding, LineEnding>> {
  override suspend fun collect(collector: FlowCollector<Pair<LineEnding, LineEnding>>) {
    // Each call to collect starts its own upstream collection, and the filter keeps no state
    // between values.
    upstream.collect(object : FlowCollector<Pair<LineEnding, LineEnding>> {
      override suspend fun emit(value: Pair<LineEnding, LineEnding>) {
        val (saved, ending) = value
        if (saved != ending) {
          collector.emit(value)
        }
      }
    })
  }
}
