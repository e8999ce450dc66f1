/*
 * Deferred call that holds an executor, progress id, title, message and control channel, and asks
 * the executor to create a progress entry with them when invoked.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import kotlinx.coroutines.channels.Channel

internal class GitQueueWithProgressBarClosure2x1x2(private val executor: RepositoryCommandsExecutor, private val progressId: BackendProgressId, private val title: String, private val message: String, private val control: Channel<ProcessCommand>) : suspend () -> Unit {
    override suspend fun invoke() { executor.createProgress(progressId, title, message, control) }
}
