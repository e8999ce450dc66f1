/*
 * Forwards building of the focus data context to the embedded editor view's action context
 * builder, and does nothing when that builder is null.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2x2(private val editorView: ViewEntity<EditorLocation>) : (FocusDataContext) -> Unit {
  override fun invoke(actionContext: FocusDataContext) {
    editorView.actionContextBuilder?.invoke(actionContext)
  }
}
