/*
 * Maps an editor layout entity to its document entity by reading the layout's document property
 * directly.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.EditorLayoutEntity

internal object ThemeDesignerPluginLoadClosure7x1 : (EditorLayoutEntity) -> DocumentEntity {
  override fun invoke(editorLayout: EditorLayoutEntity): DocumentEntity {
    return editorLayout.document
  }
}
