/*
 * Suspend lambda that calls updateGitDocumentVsHeadDiff with the PluginScope captured at
 * construction and ignores its CoroutineScope argument.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class GitWatcherWatchGitClosure2x1x10(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    updateGitDocumentVsHeadDiff(pluginScope)
  }
}
