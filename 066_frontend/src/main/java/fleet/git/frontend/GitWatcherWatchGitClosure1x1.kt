package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts the watcher and the auto-fetch as sibling jobs inside the supervisor scope.
internal class GitWatcherWatchGitClosure1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  /**
   * Each launch is a separate child, so inside a supervisor scope a failure in the watcher does
   * not cancel auto-fetch.
   */
  override suspend fun invoke(supervisorScope: CoroutineScope) {
    supervisorScope.launch(block = GitWatcherWatchGitClosure1x1x1(pluginScope))

    supervisorScope.launch {
      autoFetch(pluginScope)
    }
  }
}
