package fleet.frontend.places

import fleet.common.places.PlacesFilterEntity
import fleet.util.bifurcan.List
import fleet.util.openmap.BoundedOpenMap
import io.lacuna.bifurcan.Set

/** Builds the node of one group from its built children and their summed metrics; null drops the group. */
interface PlacesTreeNodeBuilder {
  fun build(
    children: List<PlacesTreeNode>,
    childrenMetrics: BoundedOpenMap<PlacesTreeMetricsKey, Long>,
    activeFilters: Set<PlacesFilterEntity>,
  ): NodeWithMetrics?
}
