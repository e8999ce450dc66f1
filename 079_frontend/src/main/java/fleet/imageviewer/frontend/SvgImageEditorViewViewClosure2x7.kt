/*
 * Fills the view header from the embedded editor view: its display name, its icon (the generic
 * image icon if that is null), and a renderer that delegates to the editor's header renderer.
 */
package fleet.imageviewer.frontend

import fleet.frontend.getHeaderRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHeaderBuilder
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.icon

internal class SvgImageEditorViewViewClosure2x7(private val editorView: ViewEntity<EditorLocation>) : (ViewHeaderBuilder) -> Unit {
  override fun invoke(header: ViewHeaderBuilder) {
    header.displayName = editorView.displayName()
    header.icon = editorView.icon() ?: IconKeys.FileTypes.image
    // The third argument is ignored. If no header renderer is found, nothing is drawn.
    header.renderer { state, isPreview, _ ->
      getHeaderRenderer(editorView)?.invoke(this, editorView, state, isPreview)
    }
  }
}
