/*
 * Removes one EditorSharedLayoutEntity inside a shared change, undoing what
 * CreateEditorSharedLayout adds.
 */
package fleet.frontend.editor

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.SharedChangeScope

internal class DeleteEditorSharedLayout(private val editorSharedLayout: EditorSharedLayoutEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    changeScope.delete(editorSharedLayout)
  }
}
