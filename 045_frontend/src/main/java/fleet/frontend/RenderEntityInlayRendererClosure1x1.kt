package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.Inlay
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityInlayRendererClosure1x1(
  private val contributionScope: ContributionScope,
  private val renderer: Function2<ElnoviaContext, Any, Unit>,
) : @Composable (ElnoviaContext, Inlay) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, inlay: Inlay) {
    // Renders the inlay with the plugin's scope active; the cast is unchecked, so a mismatched
    // renderer fails only inside its own code.
    context.withPluginScope(contributionScope.contributorScope) {
      renderer(this, inlay.uncheckedCast())
    }
  }
}
