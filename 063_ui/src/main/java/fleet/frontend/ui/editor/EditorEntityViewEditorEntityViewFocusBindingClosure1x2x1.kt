/*
 * Stores a focus place on an existing editor's layout, then updates the focus and show counters of
 * the layout's owner tab in this change.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.updateLayoutFocusCounter
import fleet.frontend.layout.updateLayoutShowCounter

internal class EditorEntityViewEditorEntityViewFocusBindingClosure1x2x1(
  private val editor: EditorEntity,
  private val place: EditorLayoutFocusPlace?,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // If the editor entity was deleted, nothing is written.
    if (editor.exists()) {
      // A null place is stored as Editor, so callers can pass null to reset the focus to the
      // editor.
      editor.layout?.editorLayoutFocusPlace = place ?: EditorLayoutFocusPlace.Editor
      // Both counters are updated only when a layout and owner tab exist; the focus counter is
      // updated first, then the show counter.
      editor.layout?.ownerTab()?.also {
        scope.updateLayoutFocusCounter(it)
        scope.updateLayoutShowCounter(it)
      }
    }
  }
}
