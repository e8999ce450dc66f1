/*
 * Runs one place search for a scope: a session is created in a database change, the factory's flow
 * is drained in chunks, then the session is marked complete.
 */
package fleet.common.places

import fleet.kernel.change
import fleet.util.async.chunked
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
internal class PlacesCollectPlacesWithSearchScopeClosure4x1(
  private val placesFlowFactory: (PlacesFindScope) -> PlacesAndIndexingStatus,
  private val coroutineScope: CoroutineScope,
  private val placeCollection: PlaceCollectionEntity,
  private val placeFactory: PlaceFactory,
) : suspend (PlacesFindScope) -> Unit {
  override suspend fun invoke(scope: PlacesFindScope) {
    val session = change(PlacesCollectPlacesWithSearchScopeSessionClosure4x1x1(placeCollection, scope))
    val (placesFlow, indexingDeferred) = placesFlowFactory(scope)

    // Launched on the outer scope, so this call does not wait for indexing before collecting
    // places.
    coroutineScope.launch(block = PlacesCollectPlacesWithSearchScopeClosure4x1x1(indexingDeferred, session))

    // At most 10000 places are collected, in chunks.
    placesFlow
      .take(10000)
      .chunked()
      .flatMapConcat(PlacesCollectPlacesWithSearchScopeClosure4x1x2())
      .collect(PlacesCollectPlacesWithSearchScopeClosure4x1x3(session, placeFactory))

    // Reached only after collection returns normally; if collection throws, the session stays
    // incomplete.
    change(MarkSessionComplete(session))
  }

}
