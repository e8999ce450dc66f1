/*
 * Unwraps each Match from the source flow and emits its value to the collector in the same order.
 */
package fleet.frontend.run.impl

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GotoRunProviderSearchInlinedMapClosure(private val source: Flow<Match<GotoRunResult>>) : Flow<GotoRunResult> {
  override suspend fun collect(collector: FlowCollector<GotoRunResult>) {
    source.collect { match -> collector.emit(match.value) }
  }
}
