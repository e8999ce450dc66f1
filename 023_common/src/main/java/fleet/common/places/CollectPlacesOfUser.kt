package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

/**
 * A new collection of places named [sourceName], started by [user], holding the place that [orderPlaces] makes for
 * each of [places] (items it makes none for are skipped) and the [targets]; the session is flagged once
 * [hasIndexingService] completes with true. Returns once places and targets are collected; when no place was
 * collected, [onNoPlaces] is then started on the collection, outliving this call.
 */
suspend fun <T> collectPlaces(
  sourceName: String,
  places: Flow<T>,
  user: UserEntity,
  targets: Flow<UsagesTargetPresentation> = emptyFlow(),
  hasIndexingService: CompletableDeferred<Boolean> = CompletableDeferred(false),
  onNoPlaces: (suspend (CoroutineScope, PlaceCollectionEntity) -> Unit)? = null,
  orderPlaces: ChangeScope.(T) -> PlaceEntity?,
): PlaceCollectionEntity {
  val initiator = user.username
  val placeCollection = shared {
    val session = new(PlaceCollectionSessionEntity::class) {
      inflight = 1
      finished = 0
      this.hasIndexingService = false
    }
    new(PlaceCollectionEntity) {
      it[PlaceCollectionEntity.initialSubjectAttr] = sourceName
      it[PlaceCollectionEntity.subjectAttr] = sourceName
      it[PlaceCollectionEntity.initiatorAttr] = initiator
      it[PlaceCollectionEntity.sessionAttr] = session
    }
  }
  coroutineScope {
    launch(block = PlacesCollectPlacesClosure2x1x3(hasIndexingService, placeCollection))
    launch {
      targets.collect { target -> change(PlacesCollectPlacesClosure2x1x2x1x1(placeCollection, target)) }
    }
    places.collect(PlacesCollectPlacesClosure2x1x1x1(placeCollection, orderPlaces))
  }
  val noPlaces = change {
    if (!placeCollection.exists() || !placeCollection.session.exists()) return@change false
    val session = placeCollection.session
    session.inflight = 0
    session.finished = 1
    session.complete = true
    session.places.isEmpty()
  }
  if (noPlaces && onNoPlaces != null) {
    val scope = CoroutineScope(currentCoroutineContext().minusKey(Job) + SupervisorJob())
    scope.launch { onNoPlaces(this, placeCollection) }
  }
  return placeCollection
}
