/*
 * Suspending body that runs inside withEntities on the split view. It creates a Markdown preview
 * for the location and then stores it in the split view's preview attribute within a change
 * transaction.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x1(
  private val splitView: MarkdownSplitViewEntity,
  private val pluginScope: PluginScope,
  private val location: MarkdownSplitViewLocation
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withEntities(splitView) {
      val markdownPreview = createMarkdownPreview(pluginScope, location)
      change { splitView[MarkdownSplitViewEntity.previewAttr] = markdownPreview }
    }
  }
}
