package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress

// Points the existing focus entity at the delta, or creates a new focus entity for it.
internal class DeltasViewSubscribeToDeltaListItemCursorNewFocusClosure1x1(
  private val existing: DeltasViewFocus?,
  private val fileAddress: FileAddress
) : (ChangeScope) -> DeltasViewFocus {
  /**
   * Reuses the existing focus entity when present so at most one is created per call.
   */
  override fun invoke(change: ChangeScope): DeltasViewFocus =
    if (existing != null) {
      change[existing, DeltasViewFocus.StateAttr] = DeltasViewFocusState.Delta(fileAddress)
      existing
    }
    else change.new(DeltasViewFocus) {
      it[DeltasViewFocus.StateAttr] = DeltasViewFocusState.Delta(fileAddress)
    }
}
