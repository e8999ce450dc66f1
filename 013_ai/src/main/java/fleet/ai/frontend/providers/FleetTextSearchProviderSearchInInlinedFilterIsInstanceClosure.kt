package fleet.ai.frontend.providers

import fleet.api.TextSearchItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the items that add a match.
internal class FleetTextSearchProviderSearchInInlinedFilterIsInstanceClosure(private val flow: Flow<Any>) : Flow<Any> {

  override suspend fun collect(collector: FlowCollector<Any>) {
    flow.collect {
      // Every other item type, including completion signals, is discarded here without ending the
      // flow.
      if (it is TextSearchItem.Add) {
        collector.emit(it)
      }
    }
  }

}
