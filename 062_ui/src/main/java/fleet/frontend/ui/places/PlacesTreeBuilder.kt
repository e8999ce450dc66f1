/*
 * Builds a grouped, filtered tree of places for a collection inside a composition. A durable
 * PlacesTreeBuilder, kept per collection and rule set, receives the session's place list through
 * its updatesFlow. The tree flow emits the current tree at once, then rebuilds it at most every
 * 250 ms while updates keep arriving. Changes to the filter set, or to any filter's active flag,
 * restart that flow. removePath returns a copy of a node with one keyed path removed.
 */
package fleet.frontend.ui.places

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.PlacesFilterEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.flowCellRestart
import fleet.frontend.places.GroupingRule
import fleet.frontend.places.NodeWithMetrics
import fleet.frontend.places.baseGroupingRules
import fleet.frontend.ui.db.durableState
import fleet.util.openmap.BoundedOpenMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.sample

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.placesTreeWithMetrics(
  placeCollection: PlaceCollectionEntity,
  groupingRules: List<GroupingRule<*>> = baseGroupingRules(),
): PlacesTreeWithMetrics {
  val session = placeCollection.session
  // Rules are sorted by descending priority, and their string form keys the durable state, so a
  // different order or set gets a separate builder.
  val rules = groupingRules.sortedByDescending { it.priority }
  // the builder is kept per collection and per rule set
  val state = read(durableState(placeCollection, rules.toString()) {
    PlacesTreeBuilder()
  })
  val filters = session.filters
  // Each filter is paired with its active flag, so toggling a filter counts as a key change and
  // restarts the tree flow; before the first emission the result is DEFAULT.
  val tree = read(flowCellRestart(state, rules, filters.map { placesFilterEntity -> placesFilterEntity to placesFilterEntity.active }) {
    actualTreeFlow(state, filters, rules)
      .map { root -> PlacesTreeWithMetrics(root.node, root.metrics, placeCollection) }
  }) ?: PlacesTreeWithMetrics.DEFAULT

  val places = rememberCell {
    session.places.toList()
  }

  CellConsumer(places) { placesState: State<List<PlaceEntity>> ->
    addPlaces(state, placesState.value)
  }

  return tree
}

private fun addPlaces(
  state: PlacesTreeBuilder,
  places: List<PlaceEntity>,
) {
  state.updatesFlow.tryEmit(places)
}

private fun actualTreeFlow(
  state: PlacesTreeBuilder,
  filters: Set<PlacesFilterEntity>,
  groupingRules: List<GroupingRule<*>>,
): Flow<NodeWithMetrics> {
  val updatesFlow = state.updatesFlow
  return flow<Unit> { updatesFlow.collect(ActualTreeFlowCollector(this@flow, state, groupingRules)) }
    .sample(250)
    .map { buildRoot(state, filters) }
    .let { treeFlow ->
      // emit the current tree first, then the sampled rebuilds
      flowOf(flow { emit(buildRoot(state, filters)) }, treeFlow).flattenConcat()
    }
}

internal fun Node.removePath(path: List<Any?>, depth: Int = 0): Node {
  // A null key, or a depth past the path's end, returns this node unchanged. For path [a, b],
  // child b is removed under a; if a is absent, nothing changes.
  val key = path.getOrNull(depth) ?: return this
  val map = children
  return when (depth) {
    path.size - 1 -> {
      copy(children = map.remove(key))
    }
    else -> {
      val subtree = map[key]
      when (subtree) {
        null -> this
        else -> {
          copy(children = map.put(key, subtree.removePath(path, depth + 1)))
        }
      }
    }
  }
}

internal fun buildRoot(state: PlacesTreeBuilder, filters: Set<PlacesFilterEntity>): NodeWithMetrics {
  // Only active filters take part in the build; a null build falls back to an empty Root with
  // empty metrics.
  val activeFilters = io.lacuna.bifurcan.Set.from(filters.filter { filter -> filter.active })
  return state.root.build(activeFilters)
    ?: NodeWithMetrics(Root(), BoundedOpenMap.emptyBounded())
}
