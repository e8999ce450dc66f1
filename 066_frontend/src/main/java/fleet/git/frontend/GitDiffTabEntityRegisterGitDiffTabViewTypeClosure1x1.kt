/*
 * Serves as a suspending view factory: for a GitChangesDiffTabLocation it waits on a condition,
 * creates a diff tab from the location's expand value, then wraps that tab in a View built by the
 * stored view type.
 */
package fleet.git.frontend

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the suspend function type lets an instance be passed wherever such a lambda is
 * expected.
 */
internal class GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1(
  private val thisViewType: ViewTypeBuilder<GitChangesDiffTabLocation>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, GitChangesDiffTabLocation) -> View<GitChangesDiffTabLocation> {

  override suspend fun invoke(
    scope: CoroutineScope,
    location: GitChangesDiffTabLocation,
  ): View<GitChangesDiffTabLocation> {
    // Suspends until the condition holds, then builds the diff tab for the location
    waitFor(GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x1)
    val expand = location.expand
    val tab = createGitDiffTab(expand)
    // The View and its companion closure both receive the same tab instance.
    return thisViewType.View(
      tab,
      GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x2(pluginScope, tab)
    )
  }
}
