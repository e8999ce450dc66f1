/*
 * Adapts a renderer over (Long, T) pairs to one over (Long, Postline) pairs and calls it inside
 * the contribution's contributor plugin scope with the same editor data.
 */
package fleet.frontend

import andel.lines.Postline
import elnovia.ui.components.editor.EditorData
import androidx.compose.runtime.Composable

import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class RenderEntityPostlineRendererClosure1x1<T>(
  private val scope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, List<Pair<Long, T>>, BoundedOpenMap<EditorData, Any>) -> Unit,
) : @Composable (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, Postline>>, editorData: BoundedOpenMap<EditorData, Any>) {
    context.withPluginScope(scope.contributorScope) {
      // Here this is the context that withPluginScope supplies, and the list is passed through
      // uncheckedCast, so nothing here checks that each Postline is a T.
      renderer.invoke(this, uncheckedCast(postlines), editorData)
    }
  }
}
