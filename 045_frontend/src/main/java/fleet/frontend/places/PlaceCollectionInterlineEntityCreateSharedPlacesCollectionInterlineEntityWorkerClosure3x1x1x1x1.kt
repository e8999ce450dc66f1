/*
 * Run as a change-scope callback, it places the shared interline's place collection into the
 * editor at the start offset of the shared range marker, then links the new local entity's
 * lifetime to the shared one.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.common.document.getTextRange
import fleet.kernel.cascadeDelete

// Mirrors a shared interline locally and deletes the local copy together with the shared one.
internal class PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1x1x1x1(
  private val editor: EditorEntity,
  private val sharedInterlineEntity: SharedPlacesCollectionInterlineEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Only the range's start is used, so the local copy is anchored to one offset.
    val interline = changeScope.addPlaceCollectionAtOffset(
      editor,
      sharedInterlineEntity.placeCollection,
      sharedInterlineEntity.sharedRangeMarker.getTextRange().start,
      null)
    // This must follow creation, since it needs the newly added interline entity.
    changeScope.cascadeDelete(sharedInterlineEntity, interline)
  }
}
