package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.GutterWidget
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

/**
 * The offset and editor data reach the renderer unchanged; only the gutter widget is cast, and the
 * call runs in the contributor's plugin scope.
 */
internal class RenderEntityGutterWidgetRendererClosure1x1(
  private val contributionScope: ContributionScope,
  private val renderer: Function4<ElnoviaContext, Any, Long, fleet.util.openmap.BoundedOpenMap<*, *>, Unit>,
) : @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<*, *>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, gutter: GutterWidget, offset: Long, editorData: BoundedOpenMap<*, *>) {
    context.withPluginScope(contributionScope.contributorScope) {
      renderer(this, gutter.uncheckedCast(), offset, editorData)
    }
  }
}
