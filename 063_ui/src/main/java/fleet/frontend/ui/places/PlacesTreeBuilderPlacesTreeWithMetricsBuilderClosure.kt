/*
 * Builds a fresh PlacesTreeBuilder: a childless root node with RootBuilder, an empty path map and
 * a shared flow that replays the latest value and drops the oldest when full.
 */
package fleet.frontend.ui.places

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal object PlacesTreeBuilderPlacesTreeWithMetricsBuilderClosure: () -> PlacesTreeBuilder {
  override fun invoke(): PlacesTreeBuilder  =
    PlacesTreeBuilder(
      Node(
        RootBuilder,
        persistentHashMapOf()
      ),
      persistentMapOf(),
      MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    )
}
