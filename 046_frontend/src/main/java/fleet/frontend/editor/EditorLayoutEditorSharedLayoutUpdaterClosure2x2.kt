/*
 * Writes a (focused, visible, preview) triple onto the shared layout entity inside one shared
 * change.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.flow.FlowCollector

internal class EditorLayoutEditorSharedLayoutUpdaterClosure2x2(
  private val editorSharedLayout: EditorSharedLayoutEntity
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
  override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
    // The triple's order must match the one built by
    // EditorLayoutEditorSharedLayoutUpdaterClosure2x1.
    val (focused, visible, preview) = value
    change {
      shared {
        // This skips the writes when the entity was already deleted, for example by the producer
        // receiving false.
        if (editorSharedLayout.exists()) {
          editorSharedLayout.focused = focused
          editorSharedLayout.visible = visible
          editorSharedLayout.previewTab = preview
        }
      }
    }
  }
}
