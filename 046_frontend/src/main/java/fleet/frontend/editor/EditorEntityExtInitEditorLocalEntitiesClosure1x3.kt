/*
 * Links a reset-preview-tab component entity to an editor and to that editor's document.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity

internal class EditorEntityExtInitEditorLocalEntitiesClosure1x3(private val editor: EditorEntity) : (ResetPreviewTabEditorComponentEntity) -> Unit {
  override fun invoke(component: ResetPreviewTabEditorComponentEntity) {
    component.editor = editor
    component.document = editor.document
  }
}
