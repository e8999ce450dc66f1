/*
 * Flattens each upstream list of delta lists into one list, keeping order, and emits it
 * downstream.
 */
package fleet.frontend.code.symbols

import fleet.protocol.code.symbols.FoundSymbolsDelta
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GotoSymbolGetWorkspaceSymbolsFlowInvokeSuspendLambdaInlinedMapClosure1x2x1(private val upstream: Flow<List<List<FoundSymbolsDelta>>>) : Flow<List<FoundSymbolsDelta>> {
  override suspend fun collect(collector: FlowCollector<List<FoundSymbolsDelta>>) {
    // Emitting [[d1], [], [d2, d3]] gives [d1, d2, d3]; an empty outer list gives an empty list.
    upstream.collect { nested: List<List<FoundSymbolsDelta>> ->
      collector.emit(nested.flatten())
    }
  }
}
