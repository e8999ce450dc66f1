package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.kernel.change
import kotlinx.coroutines.flow.Flow

/**
 * A new collection of places named [sourceName], holding the place that [itemToPlace] makes for each of [items]
 * (items it makes none for are skipped); returns once all items are collected.
 */
suspend fun <T> collectPlaces(sourceName: String, items: Flow<T>, itemToPlace: ChangeScope.(T) -> PlaceEntity?): PlaceCollectionEntity {
  val collection = change {
    val session = new(PlaceCollectionSessionEntity::class) {
      inflight = 1
      finished = 0
      hasIndexingService = false
    }
    new(PlaceCollectionEntity) {
      it[PlaceCollectionEntity.initialSubjectAttr] = sourceName
      it[PlaceCollectionEntity.subjectAttr] = sourceName
      it[PlaceCollectionEntity.sessionAttr] = session
    }
  }
  items.collect { item ->
    change {
      itemToPlace(item)?.let { place -> add(collection.session, PlaceCollectionSessionEntity.placesAttr, place) }
    }
  }
  change {
    collection.session.inflight = 0
    collection.session.finished = 1
    collection.session.complete = true
  }
  return collection
}
