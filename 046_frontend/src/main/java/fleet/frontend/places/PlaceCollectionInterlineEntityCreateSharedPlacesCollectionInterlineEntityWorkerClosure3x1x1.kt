/*
 * Runs one database change that adds the shared entity's place collection as an interline in the
 * editor at the start of the shared range marker, with no code vision id.
 */
package fleet.frontend.places

import fleet.common.document.EditorEntity
import fleet.common.document.textRange
import fleet.kernel.cascadeDelete
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

/**
 * Shows the place collection of [sharedInterlineEntity] in [editor]; the created interline
 * is deleted together with [sharedInterlineEntity].
 */
internal class PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1x1(
  private val editor: EditorEntity,
  private val sharedInterlineEntity: SharedPlacesCollectionInterlineEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      // The offset is read inside the same change that creates the interline and links it for
      // cascade deletion.
      val interline = addPlaceCollectionAtOffset(
        editor = editor,
        placeCollection = sharedInterlineEntity.placeCollection,
        offset = sharedInterlineEntity.sharedRangeMarker.textRange.start,
        codeVisionId = null)
      cascadeDelete(sharedInterlineEntity, interline)
    }
  }
}
