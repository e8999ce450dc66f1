package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

/** Points the existing focus entity at [editor], or creates a new one if there is none yet. */
internal class DiffViewSubscribeToEditorFocusNewFocusClosure1x1(private val existing: DeltasViewFocus?, private val editor: EditorEntity) : (ChangeScope) -> DeltasViewFocus {
  override fun invoke(changeScope: ChangeScope): DeltasViewFocus {
    // Reusing the existing entity keeps a single focus record, so repeated focus changes do not
    // pile up new entities.
    return if (existing != null) {
      changeScope.set(existing, DeltasViewFocus.StateAttr, DeltasViewFocusState.Editor(editor))
      existing
    }
    else {
      changeScope.new(DeltasViewFocus) {
        it.set(DeltasViewFocus.StateAttr, DeltasViewFocusState.Editor(editor))
      }
    }
  }
}
