/*
 * Maps a flow of NodeWithMetrics to PlacesTreeWithMetrics, each tied to the same placeCollection.
 */
package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.places.NodeWithMetrics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlacesTreeBuilderPlacesTreeWithMetricsTreeInvokeSuspendInlinedMapClosure2x1(private val upstream: Flow<NodeWithMetrics>, private val placeCollection: PlaceCollectionEntity) : Flow<PlacesTreeWithMetrics> {
  /**
   * Each collect runs upstream again with a new mapping collector, so the flow stays cold.
   */
  override suspend fun collect(collector: FlowCollector<PlacesTreeWithMetrics>) {
    upstream.collect(PlacesTreeMetricsCollector(collector, placeCollection))
  }
}
