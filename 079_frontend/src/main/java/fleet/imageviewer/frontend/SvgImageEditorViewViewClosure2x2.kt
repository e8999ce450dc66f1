/*
 * Passes the focus action context to the editor view's action context builder, if it has one.
 */
package fleet.imageviewer.frontend

import fleet.compose.foundation.FocusDataContext

internal class SvgImageEditorViewViewClosure2x2(private val svgImage: SvgImageFileEntity) : (FocusDataContext) -> Unit {
  override fun invoke(actionContext: FocusDataContext) {
    svgImage.editorView.actionContextBuilder?.invoke(actionContext)
  }
}
