/*
 * Maps an editor layout to the document entity it holds, taken directly from its document
 * property.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.EditorLayoutEntity

internal object ThemeDesignerPluginLoadClosure5x2 : (EditorLayoutEntity) -> DocumentEntity {
    override fun invoke(editorLayout: EditorLayoutEntity): DocumentEntity = editorLayout.document
}
