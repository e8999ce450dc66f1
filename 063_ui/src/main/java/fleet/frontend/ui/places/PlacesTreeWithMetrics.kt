/*
 * Bundles a places tree root with Long-valued metrics and an optional place collection entity in
 * one data class value.
 */
package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.places.PlacesTreeMetricsKey
import fleet.frontend.places.PlacesTreeNode
import fleet.util.openmap.BoundedOpenMap

data class PlacesTreeWithMetrics(
  val root: PlacesTreeNode,
  val metrics: BoundedOpenMap<PlacesTreeMetricsKey, Long>,
  val correspondingEntity: PlaceCollectionEntity?,
) {
  companion object {
    /**
     * Starting value: a fresh Root(), an empty bounded metrics map and no corresponding entity.
     */
    val DEFAULT = PlacesTreeWithMetrics(
      root = Root(),
      metrics = BoundedOpenMap.emptyBounded(),
      correspondingEntity = null,
    )
  }
}
