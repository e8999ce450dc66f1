package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.Interline
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

/**
 * Wraps a plugin-contributed interline renderer so that it always runs inside the contributing
 * plugin's scope.
 */
internal class RenderEntityInterlineRendererClosure1x1(
  private val scope: ContributionScope,
  private val renderer: Function3<ElnoviaContext, Interline, BoundedOpenMap, Unit>,
) : @Composable (ElnoviaContext, Interline, BoundedOpenMap) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, interline: Interline, editorData: BoundedOpenMap) {
    // The interline and editor data are captured now and handed to the renderer inside that scope.
    withPluginScope(context, scope.contributorScope, RenderEntityInterlineRendererClosure1x1x1(renderer, interline, editorData))
  }
}
