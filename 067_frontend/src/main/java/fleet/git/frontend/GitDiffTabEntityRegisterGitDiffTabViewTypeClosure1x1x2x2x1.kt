/*
 * Composable callable that renders the git diff status bar for one diff tab. The tab's deltas view
 * focus drives what it shows.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x2x2x1(
  private val tab: GitDiffTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    // Scope 237 wraps only the status bar call and is closed right after it.
    Runtime.enterScope(ctx, 237)
    ctx.gitDiffStatusBar(tab.deltasViewFocus)
    Unit
    Runtime.exitScope(ctx)
  }
}
