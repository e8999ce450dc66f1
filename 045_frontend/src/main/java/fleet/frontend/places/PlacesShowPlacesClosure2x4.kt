/*
 * Change step that calls purgeObsoletePlacesCollections with the captured editor, place collection
 * and offset, inside the change scope it receives.
 */
package fleet.frontend.places

import andel.CapturedOffset
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.places.PlaceCollectionEntity

internal class PlacesShowPlacesClosure2x4(
  private val editor: EditorEntity,
  private val placeCollection: PlaceCollectionEntity,
  private val capturedOffset: CapturedOffset
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.purgeObsoletePlacesCollections(editor, placeCollection, capturedOffset)
  }
}
