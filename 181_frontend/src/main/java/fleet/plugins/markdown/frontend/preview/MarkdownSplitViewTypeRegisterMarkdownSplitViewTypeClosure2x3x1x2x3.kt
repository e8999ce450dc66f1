/*
 * Builds the split view's current location from the split view's address, the editor view's
 * current state and the captured location's preview id. The preview id therefore stays fixed while
 * the editor state changes.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2x3(
  private val splitView: MarkdownSplitViewEntity, private val editorView: ViewEntity<EditorLocation>,
  private val location: MarkdownSplitViewLocation
) : () -> MarkdownSplitViewLocation {
  override fun invoke(): MarkdownSplitViewLocation {
    return MarkdownSplitViewLocation(
        splitView.address,
        editorView.stateGetter(), location.previewId)
  }
}
