/*
 * Adapts a renderer typed on T to the Interline renderer signature, so that each call runs inside
 * the contribution's contributor plugin scope.
 */
package fleet.frontend

import elnovia.ui.components.editor.EditorData
import androidx.compose.runtime.Composable

import andel.lines.Interline
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class RenderEntityInterlineRendererClosure1x1<T>(
  private val scope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T, BoundedOpenMap<EditorData, Any>) -> Unit,
) : @Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, interline: Interline, editorData: BoundedOpenMap<EditorData, Any>) {
    // The renderer, interline and editor data are bundled into a
    // RenderEntityInterlineRendererClosure1x1x1, and withPluginScope runs that bundle under the
    // contributor scope.
    context.withPluginScope(scope.contributorScope, RenderEntityInterlineRendererClosure1x1x1(renderer, interline, editorData))
  }
}
