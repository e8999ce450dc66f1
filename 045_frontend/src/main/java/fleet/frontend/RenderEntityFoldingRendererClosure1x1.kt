package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.Fold
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityFoldingRendererClosure1x1(
  private val contributionScope: ContributionScope,
  private val renderer: Function2<ElnoviaContext, Any, Unit>,
) : @Composable (ElnoviaContext, Fold) -> Unit {
  /**
   * The fold is cast unchecked and rendered under the contributing plugin's scope.
   */
  @Composable override fun invoke(context: ElnoviaContext, folding: Fold) {
    context.withPluginScope(contributionScope.contributorScope) {
      renderer(this, folding.uncheckedCast())
    }
    // The cast's result is discarded, so this line changes nothing the renderer receives.
    renderer.uncheckedCast<Any>()
  }
}
