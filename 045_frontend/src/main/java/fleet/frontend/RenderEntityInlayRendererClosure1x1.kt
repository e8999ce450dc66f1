/*
 * Lets a plugin inlay renderer typed on its own T render any Inlay inside the contributing
 * plugin's scope.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.Inlay
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityInlayRendererClosure1x1<T>(
  private val contributionScope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T) -> Unit,
) : @Composable (ElnoviaContext, Inlay) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, inlay: Inlay) {
    context.withPluginScope(contributionScope.contributorScope) {
      // The scoped receiver replaces the outer context, and the inlay reaches T through
      // uncheckedCast.
      renderer(this, uncheckedCast(inlay))
    }
  }
}
