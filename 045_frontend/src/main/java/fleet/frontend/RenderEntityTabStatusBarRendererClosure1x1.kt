/*
 * Adapts a renderer that takes a context and a value of type T into a composable that takes a
 * context and a tab entity. Each call runs inside the contributing plugin's scope.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity

import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext

internal class RenderEntityTabStatusBarRendererClosure1x1<T>(
  private val scope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, T) -> Unit,
) : @Composable (ElnoviaContext, Entity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, tab: Entity) {
    // Rather than calling the renderer directly, the renderer and tab are passed to another
    // closure, which withPluginScope runs under the contributor scope.
    context.withPluginScope(scope.contributorScope, RenderEntityTabStatusBarRendererClosure1x1x1(renderer, tab))
  }
}
