package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects items and, for each one, adds the place built by [placeFactory] to the session of [placeCollection],
 * together with the place's filters and targets.
 *
 * Nothing is added when the collection or its session no longer exists, or when [placeFactory] returns null.
 */
internal class PlacesCollectPlacesClosure2x1x1x1<T>(
  private val placeCollection: PlaceCollectionEntity,
  private val placeFactory: ChangeScope.(T) -> PlaceEntity?,
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // Each value gets its own change block, so the existence checks, the factory call and all the
    // adds for one item run in a single transaction, and a place is never added without its
    // filters and targets.
    change {
      // The collection or its session may already be gone.
      if (!exists(placeCollection)) return@change
      val session = placeCollection.session
      // A session can be removed while the collection itself still exists, so it is checked
      // separately.
      if (!exists(session)) return@change

      // A null from the factory means the item contributes no place, and nothing else is added for
      // it.
      val entity = placeFactory(value) ?: return@change
      add(placeCollection.session, PlaceCollectionSessionEntity.placesAttr, entity)
      entity.filters.forEach { filterItem ->
        add(placeCollection.session, PlaceCollectionSessionEntity.filtersAttr, filterItem)
      }
      entity.targets.forEach { presentationTarget ->
        add(placeCollection.session, PlaceCollectionSessionEntity.targetsAttr, presentationTarget)
      }
    }
  }
}

/**
 * The same collector for a factory known only by its erased form, called with the change scope and
 * the item.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> PlacesCollectPlacesClosure2x1x1x1(
  placeCollection: PlaceCollectionEntity,
  placeFactory: (Any?, Any?) -> Any?,
): PlacesCollectPlacesClosure2x1x1x1<T> {
  val factory: ChangeScope.(T) -> PlaceEntity? = { value -> placeFactory(this, value) as PlaceEntity? }
  return PlacesCollectPlacesClosure2x1x1x1(placeCollection, factory)
}
