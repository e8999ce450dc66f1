/*
 * Pairs a places tree node with its Long-valued metrics map.
 */
package fleet.frontend.places

import fleet.util.openmap.BoundedOpenMap

data class NodeWithMetrics(val node: PlacesTreeNode, val metrics: BoundedOpenMap<PlacesTreeMetricsKey, Long>)
