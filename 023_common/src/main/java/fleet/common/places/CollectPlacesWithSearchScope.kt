package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.util.async.chunked
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * A new collection of places named [sourceName], started by [user], filled in [coroutineScope] as
 * [collectPlacesWithSearchScope] into an existing collection does.
 */
suspend fun <T> collectPlacesWithSearchScope(
  sourceName: String,
  placesFlowFactory: (PlacesFindScope) -> PlacesAndIndexingStatus<T>,
  initialScope: PlacesFindScope,
  scopeChanges: Flow<SearchScopeChangedEvent>,
  user: UserEntity,
  coroutineScope: CoroutineScope,
  placeFactory: ChangeScope.(T) -> PlaceEntity?,
): PlaceCollectionEntity {
  val initiator = user.username
  val placeCollection = shared {
    val session = new(PlaceCollectionSessionEntity::class) {
      inflight = 1
      finished = 0
      hasIndexingService = false
      searchScope = initialScope
    }
    new(PlaceCollectionEntity) {
      it[PlaceCollectionEntity.initialSubjectAttr] = sourceName
      it[PlaceCollectionEntity.subjectAttr] = sourceName
      it[PlaceCollectionEntity.initiatorAttr] = initiator
      it[PlaceCollectionEntity.sessionAttr] = session
    }
  }
  collectPlacesWithSearchScope(placeCollection, placesFlowFactory, initialScope, scopeChanges, coroutineScope, placeFactory)
  return placeCollection
}

/**
 * Fills [placeCollection], in [coroutineScope], with the places that [placesFlowFactory] finds in [initialScope] (at
 * most 10000), and again in a new session each time [scopeChanges] asks for another scope for this collection; a
 * search still running when the scope changes is cancelled.
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun <T> collectPlacesWithSearchScope(
  placeCollection: PlaceCollectionEntity,
  placesFlowFactory: (PlacesFindScope) -> PlacesAndIndexingStatus<T>,
  initialScope: PlacesFindScope,
  scopeChanges: Flow<SearchScopeChangedEvent>,
  coroutineScope: CoroutineScope,
  placeFactory: ChangeScope.(T) -> PlaceEntity?,
) {
  val placesUid = change { placeCollection.deprecatedUid() }
  coroutineScope.launch {
    merge(flowOf(initialScope), scopeChanges.filter { it.placesUid == placesUid }.map { it.scope })
      .collectLatest { scope ->
        val session = change {
          if (!placeCollection.exists()) return@change null
          val session = shared { new(PlaceCollectionSessionEntity::class) {
            inflight = 1
            finished = 0
            hasIndexingService = false
            searchScope = scope
          } }
          placeCollection.session = session
          session
        } ?: return@collectLatest
        val (places, hasIndexingService) = placesFlowFactory(scope)
        coroutineScope {
          launch(block = PlacesCollectPlacesWithSearchScopeClosure4x1x1(hasIndexingService, session))
          places
            .take(10000)
            .chunked()
            .flatMapConcat(PlacesCollectPlacesWithSearchScopeClosure4x1x2())
            .collect(PlacesCollectPlacesWithSearchScopeClosure4x1x3(session, placeFactory))
          change(MarkSessionComplete(session))
        }
      }
  }
}
