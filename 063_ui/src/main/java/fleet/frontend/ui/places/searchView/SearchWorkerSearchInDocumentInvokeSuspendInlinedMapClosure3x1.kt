/*
 * Turns a flow of Match<Text> into a flow of Text by emitting each match's value in order.
 */
package fleet.frontend.ui.places.searchView

import andel.text.Text
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchWorkerSearchInDocumentInvokeSuspendInlinedMapClosure3x1(private val flow: Flow<Match<Text>>) : Flow<Text> {
  override suspend fun collect(collector: FlowCollector<Text>) {
    flow.collect { collector.emit(it.value) }
  }
}
