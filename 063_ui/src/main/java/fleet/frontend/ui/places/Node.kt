package fleet.frontend.ui.places

import fleet.common.places.PlacesFilterEntity
import fleet.frontend.places.NodeWithMetrics
import fleet.frontend.places.PlacesTreeMetricsKey
import fleet.frontend.places.PlacesTreeNodeBuilder
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import kotlinx.collections.immutable.PersistentMap

/**
 * One group of the places tree while it is built: [builder] makes the group's node, [children] are the groups under
 * it by their grouping key.
 */
internal data class Node(val builder: PlacesTreeNodeBuilder, val children: PersistentMap<Any?, Node>) {
  /**
   * Builds the children first (those that build to nothing are left out), sums their metrics key by key, and lets
   * [builder] make this group's node of them; null when the builder makes none.
   */
  fun build(activeFilters: io.lacuna.bifurcan.Set<PlacesFilterEntity>): NodeWithMetrics? {
    val builtChildren = children.values.mapNotNull { child -> child.build(activeFilters) }
    val childrenMetrics = builtChildren.fold(BoundedOpenMap.empty<PlacesTreeMetricsKey, Long>()) { sum, child ->
      child.metrics.asMap().entries.fold(sum) { acc, (key, value) ->
        @Suppress("UNCHECKED_CAST")
        acc.update(key as Key<Long, PlacesTreeMetricsKey>) { total -> (total ?: 0L) + (value as Long) }
      }
    }
    return builder.build(io.lacuna.bifurcan.List.from(builtChildren.map { it.node }), childrenMetrics, activeFilters)
  }
}
