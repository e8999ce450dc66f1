/*
 * Fans out seventeen independent coroutines into a scope supplied by the caller. Some are inline
 * lambdas that call suspend functions, and others are separate closure objects. The closures that
 * need the plugin scope get it from this class's constructor. No launch depends on another one
 * finishing.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts every git watcher in its own coroutine of the given scope and returns without waiting for them.
internal class GitWatcherWatchGitClosure2x1(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
    /**
     * Launch order here only sets the order in which jobs are created, not the order in which they
     * run, so no task may rely on another having started first. Cancellation and failure are
     * governed by the Job of the scope passed in.
     */
    override suspend fun invoke(supervisorScope: CoroutineScope) {
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x1())
        supervisorScope.launch {
            launchRepositoryStatusActor(pluginScope)
        }

        supervisorScope.launch {
            watchRepositoriesStatus()
        }
        supervisorScope.launch {
            watchBranches()
        }
        supervisorScope.launch {
            watchAuthors()
        }
        supervisorScope.launch {
            watchRepositoryConfigs()
        }
        supervisorScope.launch {
            watchRepositoryHeads()
        }
        supervisorScope.launch {
            updateDocumentHeadContent()
        }
        supervisorScope.launch {
            loadStagedFilesContent()
        }
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x10(pluginScope))
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x11(pluginScope))
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x12())
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x13())
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x14(pluginScope))
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x15(pluginScope))
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x16())
        supervisorScope.launch(block = GitWatcherWatchGitClosure2x1x17())
    }
}
