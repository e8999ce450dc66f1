package fleet.frontend.ui.places

import fleet.common.places.PlacesFilterEntity
import fleet.frontend.places.NodeWithMetrics
import fleet.frontend.places.PlacesTreeMetricsKey
import fleet.frontend.places.PlacesTreeNode
import fleet.frontend.places.PlacesTreeNodeBuilder
import fleet.frontend.places.sorted
import fleet.util.bifurcan.List
import fleet.util.openmap.BoundedOpenMap
import io.lacuna.bifurcan.Set

/** Makes the root of a places tree: it holds the top nodes in their sorted order and the metrics of all of them. */
internal object RootBuilder : PlacesTreeNodeBuilder {
  override fun build(
    children: List<PlacesTreeNode>,
    childrenMetrics: BoundedOpenMap<PlacesTreeMetricsKey, Long>,
    activeFilters: Set<PlacesFilterEntity>,
  ): NodeWithMetrics = NodeWithMetrics(Root(children.sorted()), childrenMetrics)
}
