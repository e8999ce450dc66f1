package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.api.codeinsight.UsagesTargetPresentation

// Adds the item to the session's targets while both the collection and its session still exist.
internal class PlacesCollectPlacesClosure2x1x2x1x1(
  private val placeCollection: PlaceCollectionEntity,
  private val item: UsagesTargetPresentation,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // The collection may already be gone when this change runs, so its session is read only while
    // it still exists.
    if (!placeCollection.exists()) return
    val session = placeCollection.session
    // The session is checked separately before the target is added.
    if (session.exists()) {
      scope.add(session, PlaceCollectionSessionEntity.targetsAttr, item)
    }
  }
}
