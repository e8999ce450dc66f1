/*
 * Adapts a plugin's gutter widget renderer, typed on T, to the GutterWidget signature and runs it
 * under the contributor's plugin scope.
 */
package fleet.frontend

import elnovia.ui.components.editor.EditorData
import androidx.compose.runtime.Composable

import andel.lines.GutterWidget
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class RenderEntityGutterWidgetRendererClosure1x1<T>(
  private val contributionScope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T, Long, BoundedOpenMap<EditorData, Any>) -> Unit,
) : @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, gutter: GutterWidget, offset: Long, editorData: BoundedOpenMap<EditorData, Any>) {
    context.withPluginScope(contributionScope.contributorScope) {
      // Only the widget is cast; the Long offset and editorData reach the renderer as given, and
      // the context is the scoped receiver.
      renderer(this, uncheckedCast(gutter), offset, editorData)
    }
  }
}
