/*
 * Wraps an initializer for editor component entities so that the editor and its document are set
 * before the initializer runs and can read them.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity

internal class EditorEntityExtInitEditorLocalEntitiesClosure2x1x1(private val editor: EditorEntity, private val initializer: (EditorComponentEntity<*>) -> Unit) : (EditorComponentEntity<*>) -> Unit {
  override fun invoke(component: EditorComponentEntity<*>) {
    component.editor = editor
    component.document = editor.document
    initializer(component)
  }
}
