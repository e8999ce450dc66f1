/*
 * Receives one command per call. When a job is already pending, it appends the command to
 * pendingCommands. Otherwise it picks a batch from the command and starts it as the new pending
 * job.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job

class GitQueueProcessCommandQueuesClosure2x1x2x1x1(
  val pendingJob: AtomicReference<Job?>,
  val pendingCommands: AtomicReference<List<GitCommand>?>,
  val pluginScope: PluginScope,
  val executor: RepositoryCommandsExecutor) : suspend (GitCommand) -> Boolean {
  override suspend operator fun invoke(command: GitCommand): Boolean {
    if (pendingJob.get() != null) {
      // try queuing
      pendingCommands.set(pendingCommands.get()!! + listOf(command))
    }
    else {
      val commandsToExecute = selectBatchForExecution(listOf(command))
      pendingJob.set(pluginScope.executeGitCommands(executor, commandsToExecute))
      // With a one-item list, an empty batch keeps the command pending, and a one-item batch
      // leaves nothing.
      pendingCommands.set(listOf(command).drop(commandsToExecute.size))
    }
    return true
  }
}
