package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

/**
 * The Mark Resolved link of a conflicted file.
 */
internal class GitDiffTabViewPlaqueClosure1x1x3(
  private val pluginScope: PluginScope,
  private val fileStatus: FileStatusEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.saga(fileStatus, body = GitDiffTabViewPlaqueClosure1x1x3x1(fileStatus))
  }
}
