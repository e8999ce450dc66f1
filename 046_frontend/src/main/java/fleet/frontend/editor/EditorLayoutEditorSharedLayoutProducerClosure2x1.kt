/*
 * True only when the editor has a layout whose owner tab belongs to a tab group; otherwise false.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.frontend.layout.tabGroup

internal class EditorLayoutEditorSharedLayoutProducerClosure2x1(private val editor: EditorEntity) : () -> Boolean {
  override operator fun invoke(): Boolean {
    val layout = editor.layout ?: return false
    return layout.ownerTab()?.tabGroup != null
  }
}
