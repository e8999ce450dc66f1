/*
 * Composable callable that renders the git diff view of one diff tab and hands it the plugin
 * scope.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x2x7(
  private val pluginScope: PluginScope,
  private val tab: GitDiffTabEntity,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext, renderOptions: RenderOptions) {
    // Enters runtime scope 238 around the view rendering. The exitScope call below closes it, so
    // the two calls stay paired.
    Runtime.enterScope(ctx, 238)
    ctx.gitDiffView(pluginScope, tab)
    Unit
    Runtime.exitScope(ctx)
  }
}
