/*
 * Deletes the given cancellable editor saga inside a change scope whenever this function is
 * invoked.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.editor.CancellableEditorSagaEntity

internal class PlacesDisplayPlaceCollectionClosure3x5(
  private val cancellableSaga: CancellableEditorSagaEntity
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(cancellableSaga)
  }
}
