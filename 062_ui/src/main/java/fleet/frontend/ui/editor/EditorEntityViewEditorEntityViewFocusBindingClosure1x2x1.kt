/*
 * Applies an editor focus change inside a database change. It records the focus place on the
 * editor's layout, then bumps the focus and show counters of the tab that owns that layout.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.updateLayoutFocusCounter
import fleet.frontend.layout.updateLayoutShowCounter

internal class EditorEntityViewEditorEntityViewFocusBindingClosure1x2x1(
  val editor: EditorEntity,
  val place: EditorLayoutFocusPlace?
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // A stale editor that no longer exists leads to no writes at all.
    if (editor.exists()) {
      editor.layout?.let { layout ->
        with(changeScope) {
          // A null place falls back to focusing the editor itself.
          layout[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = place ?: EditorLayoutFocusPlace.Editor
        }
      }

      val layout = editor.layout
      if (layout != null) {
        val tab = layout.ownerTab()
        // Counters change only when the layout has an owner tab; a layout without one still gets
        // its focus place.
        if (tab != null) {
          changeScope.updateLayoutFocusCounter(tab)
          changeScope.updateLayoutShowCounter(tab)
        }
      }
    }
  }
}
