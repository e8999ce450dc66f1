/*
 * Editor initializer: when the editor has no layout yet, it creates the editor's local entities
 * inside a change, passing null.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class EditorEntityExtFrontendEditorInitializerClosure1x1 : suspend (CoroutineScope, EditorEntity) -> Unit {
  override suspend operator fun invoke(cs: CoroutineScope, editor: EditorEntity) {
    // Skipping editors that already have a layout avoids recreating their local entities.
    if (editor.getLayout() == null) {
      change {
        initEditorLocalEntities(editor, null)
      }
    }
  }
}
