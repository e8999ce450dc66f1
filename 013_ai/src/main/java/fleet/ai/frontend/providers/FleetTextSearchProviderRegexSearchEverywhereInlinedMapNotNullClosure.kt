/*
 * Wraps a flow of found items so that collecting it collects the source once, converts each item
 * with toTextMatch and emits the non-null results in source order.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.TextMatch
import fleet.api.ProtocolPath
import fleet.frontend.places.FindInPathItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Converts found items to text matches, skipping those without a file path.
internal class FleetTextSearchProviderRegexSearchEverywhereInlinedMapNotNullClosure(private val flow: Flow<FindInPathItem>) : Flow<TextMatch<ProtocolPath>> {

  override suspend fun collect(collector: FlowCollector<TextMatch<ProtocolPath>>) {
    flow.collect {
      // A null result is dropped without error, so the output can be shorter than the source.
      val textMatchOrNull = it.toTextMatch()
      if (textMatchOrNull != null) {
        collector.emit(textMatchOrNull)
      }
    }
  }

}
