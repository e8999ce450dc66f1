/*
 * Renders the row body of a diff interline. It first reserves space for the gutter extension, if
 * there is one, and then composes the interline content under its own scroll-preserver anchor.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.runtime.ComposeCell
import fleet.frontend.ui.editor.GutterLayout
import fleet.util.AtomicRef

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.core.LocalScrollPreserverAnchor

internal class DiffInterlineViewRenderDiffInterlineClosure1x1(
  private val gutterLayout: GutterLayout?,
  private val editorData: ComposeCell<EditorData>,
  private val editorModel: EditorModel,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // The row scope must also be an ElnoviaContext, or this cast fails.
    with(rowScope as ElnoviaContext) {
      // No spacer is added for a null layout, a null width or a width of 0.dp, so the content then
      // starts at the row edge.
      gutterLayout?.extensionWidth?.takeIf { it > 0.dp }?.let { extensionWidth ->
        Spacer(Modifier.width(extensionWidth))
      }
      // Each invocation provides a new AtomicRef holding null, so the content does not inherit an
      // anchor from an enclosing provider.
      CompositionLocalProvider(
        LocalScrollPreserverAnchor provides AtomicRef(null),
        content = DiffInterlineViewRenderDiffInterlineClosure1x1x3(editorData, editorModel)
      )
    }
  }
}
