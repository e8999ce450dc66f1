/*
 * Adapts a tab header renderer typed on T to one that takes an Entity, and runs it inside the
 * contribution's contributor plugin scope with the header state and preview flag passed through
 * unchanged.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.ViewHeaderState
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

internal class RenderEntityTabHeaderRendererClosure1x1<T>(
  private val scope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T, ViewHeaderState, Boolean) -> Unit,
) : @Composable (ElnoviaContext, Entity, ViewHeaderState, Boolean) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, tabEntity: Entity, state: ViewHeaderState, isPreview: Boolean) {
    context.withPluginScope(scope.contributorScope) {
      // Nothing here checks that tabEntity is a T before uncheckedCast hands it to renderer.
      renderer.invoke(this, uncheckedCast(tabEntity), state, isPreview)
    }
  }
}
