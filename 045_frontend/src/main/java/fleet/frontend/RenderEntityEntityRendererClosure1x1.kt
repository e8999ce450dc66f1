/*
 * Wraps a plugin's entity renderer, typed on its own T, as a generic (context, Entity, options)
 * composable that renders inside the contributing plugin's scope.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityEntityRendererClosure1x1<T>(
  private val contributionScope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T, RenderOptions) -> Unit,
) : @Composable (ElnoviaContext, Entity, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: Entity, renderOptions: RenderOptions) {
    context.withPluginScope(contributionScope.contributorScope) {
      // The scoped receiver, not the outer context, is passed on, and the entity reaches T through
      // uncheckedCast.
      renderer(this, uncheckedCast(entity), renderOptions)
    }
  }
}
