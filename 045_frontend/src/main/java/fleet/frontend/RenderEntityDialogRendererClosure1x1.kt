/*
 * Adapts a plugin's dialog renderer, typed on its own T, to the generic (context, Entity, options)
 * composable shape, and runs every call inside the contributing plugin's scope.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityDialogRendererClosure1x1<T>(
  private val contributionScope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T, RenderOptions) -> Unit,
) : @Composable (ElnoviaContext, Entity, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: Entity, renderOptions: RenderOptions) {
    // The renderer gets the block's receiver, not the outer context, so it draws with the
    // plugin-scoped context.
    context.withPluginScope(contributionScope.contributorScope) {
      renderer(this, uncheckedCast(entity), renderOptions)
    }
  }
}
