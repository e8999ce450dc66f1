/*
 * Editor layout predicate: true only when the layout has an owner tab and that tab is visible; a
 * missing tab counts as hidden.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.isVisible

internal object ThemeDesignerPluginLoadClosure5x1 : (EditorLayoutEntity) -> Boolean {
    override fun invoke(editorLayout: EditorLayoutEntity): Boolean = editorLayout.ownerTab()?.isVisible() ?: false
}
