/*
 * Lets a plugin renderer typed on its own T act as a renderer for any Fold, running it inside the
 * contributing plugin's scope.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.Fold
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityFoldingRendererClosure1x1<T>(
  private val contributionScope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T) -> Unit,
) : @Composable (ElnoviaContext, Fold) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, folding: Fold) {
    context.withPluginScope(contributionScope.contributorScope) {
      // The Fold is handed over through uncheckedCast, with no type check here.
      renderer(this, uncheckedCast(folding))
    }
  }
}
