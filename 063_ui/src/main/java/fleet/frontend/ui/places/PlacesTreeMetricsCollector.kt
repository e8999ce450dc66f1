/*
 * Forwards each node and its metrics downstream as a PlacesTreeWithMetrics bound to the
 * placeCollection given at construction.
 */
package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.places.NodeWithMetrics
import kotlinx.coroutines.flow.FlowCollector

internal class PlacesTreeMetricsCollector(private val downstream: FlowCollector<PlacesTreeWithMetrics>, private val placeCollection: PlaceCollectionEntity) : FlowCollector<NodeWithMetrics> {
  override suspend fun emit(value: NodeWithMetrics) {
    val metrics = PlacesTreeWithMetrics(value.node, value.metrics, placeCollection)
    // Suspends until downstream accepts the value.
    downstream.emit(metrics)
  }
}
