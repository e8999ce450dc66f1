/*
 * Maps an editor layout to the document it shows, for use as a mapping step in a query.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.EditorLayoutEntity

internal object ThemeDesignerPluginLoadClosure6x1 : (EditorLayoutEntity) -> DocumentEntity {
  override fun invoke(editorLayout: EditorLayoutEntity): DocumentEntity = editorLayout.document
}
