/*
 * Installs a status-bar renderer that looks up the editor view's renderer whenever it runs and
 * draws it for the editor view. Nothing is drawn when no renderer is found.
 */
package fleet.imageviewer.frontend

import fleet.frontend.getStatusBarRenderer
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewStatusBarBuilder

internal class SvgImageEditorViewViewClosure2x6(private val editorView: ViewEntity<EditorLocation>) : (ViewStatusBarBuilder) -> Unit {
  override fun invoke(statusBar: ViewStatusBarBuilder) {
    statusBar.renderer {
      getStatusBarRenderer(editorView)?.invoke(this, editorView)
    }
  }
}
