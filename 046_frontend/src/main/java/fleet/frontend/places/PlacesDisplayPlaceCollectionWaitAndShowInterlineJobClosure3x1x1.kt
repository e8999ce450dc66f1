/*
 * Runs one change that ends a cancellable saga and reveals a place collection at an interline
 * offset. A shared flag makes sure the collection is shown only once.
 */
package fleet.frontend.places

import andel.CapturedOffset
import andel.rebase

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.CancellableEditorSagaEntity

import java.util.concurrent.atomic.AtomicReference

/**
 * Deletes the cancellable saga and shows the place collection at the rebased interline offset,
 * at most once per shared [interlineShown] flag.
 */
internal class PlacesDisplayPlaceCollectionWaitAndShowInterlineJobClosure3x1x1(
  private val cancellableSaga: CancellableEditorSagaEntity,
  private val interlineShown: AtomicReference<Boolean?>,
  private val placeCollection: PlaceCollectionEntity,
  private val editor: EditorEntity,
  private val interlineOffset: CapturedOffset,
  private val codeVisionId: Pair<Long, Int>
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // The saga is deleted on every call, even when the collection has already been shown.
    changeAsync.delete(cancellableSaga)
    // A null flag counts as not yet shown, the same as false.
    if (interlineShown.get() != true) {
      interlineShown.set(true)
      changeAsync.showPlaceCollection(
        placeCollection,
        editor, rebase(interlineOffset, editor.document.asDocument()),
        codeVisionId
      )
    }
  }
}
