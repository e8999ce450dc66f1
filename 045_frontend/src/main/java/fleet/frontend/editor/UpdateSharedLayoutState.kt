/*
 * Writes the focused, visible and preview flags onto a shared layout inside a shared change.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.SharedTabEntity
import fleet.kernel.SharedChangeScope

internal class UpdateSharedLayoutState(private val editorSharedLayout: EditorSharedLayoutEntity,
                                       private val focused: Boolean,
                                       private val visible: Boolean,
                                       private val preview: Boolean) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    // The layout may already be deleted when this runs, e.g. by DeleteSharedLayoutChange after the
    // tab left its group; then all three writes are skipped.
    if (editorSharedLayout.exists()) {
      changeScope.set(editorSharedLayout, SharedTabEntity.focusedAttr, focused)
      changeScope.set(editorSharedLayout, SharedTabEntity.visibleAttr, visible)
      changeScope.set(editorSharedLayout, SharedTabEntity.previewTabAttr, preview)
    }
  }
}
