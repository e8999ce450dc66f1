package fleet.frontend.ui.places

import fleet.common.places.PlaceEntity
import fleet.util.UID
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The places tree being built for one place collection: its [root], the path of grouping keys under which each
 * place (by its id) stands in the tree, and [updatesFlow], which carries the latest list of the collection's places
 * to the builder (only the newest list is kept, so sending never suspends).
 */
internal class PlacesTreeBuilder(
  var root: Node = Node(RootBuilder, persistentHashMapOf()),
  var placesInTree: PersistentMap<UID, List<Any?>> = persistentMapOf(),
  val updatesFlow: MutableSharedFlow<List<PlaceEntity>> = MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST),
)
