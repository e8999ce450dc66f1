package fleet.frontend

import androidx.compose.runtime.Composable

import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class RenderEntityPostlineRendererClosure1x1<T>(
  private val scope: ContributionScope,
  private val renderer: Function3<ElnoviaContext, List<T>, BoundedOpenMap, Unit>,
) : @Composable (ElnoviaContext, List<*>, BoundedOpenMap) -> Unit {
  /**
   * The list element type is erased here; callers must pass only postlines of the renderer's type
   * T.
   */
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<*>, editorData: BoundedOpenMap) {
    withPluginScope(context, scope.contributorScope) {
      // The unchecked cast cannot fail at this point, so a wrong element type fails later, inside
      // the renderer.
      renderer.invoke(this, uncheckedCast(postlines), editorData)
    }
  }
}
