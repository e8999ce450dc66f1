package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

// Runs the git command queues for the plugin's lifetime.
internal class GitWatcherWatchGitClosure1x1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    processCommandQueues(pluginScope)
  }
}
