/*
 * Runs the repository's command loop, handing queued Git commands to the executor one batch at a
 * time. Each round waits for either a new item on the executor's command queue or the end of the
 * running batch job. The pending list and job reference are also passed to the queue handler.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

internal class GitQueueProcessCommandQueuesClosure2x1(
  private val repository: RepositoryEntity,
  private val executor: RepositoryCommandsExecutor,
  private val pendingCommands: AtomicReference<List<GitCommand>?>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    GitQueue.logger.info { "Start processing the execution queue for repository ${repository.worktree}" }
    // this CoroutineScope will always contain no more than one job, which will be executed in background
    coroutineScope {
      val currentCommandsBatchExecutionJob = AtomicReference<Job?>(null)

      // Removes from the front of the list as many commands as the batch holds; e.g. five commands
      // and a batch of two leave the last three pending.
      fun execute(commands: List<GitCommand>) {
        val commandsToExecute = selectBatchForExecution(commands)
        currentCommandsBatchExecutionJob.set(pluginScope.executeGitCommands(executor, commandsToExecute))
        pendingCommands.set(commands.drop(commandsToExecute.size))
      }

      while (select<Boolean> {
          executor.commandsQueue.onReceive(
            GitQueueProcessCommandQueuesClosure2x1x2x1x1(currentCommandsBatchExecutionJob, pendingCommands, pluginScope, executor)
          )
          // This clause is offered only while a batch runs; it clears the job, starts the next
          // batch if any remain, and keeps looping.
          currentCommandsBatchExecutionJob.get()?.onJoin {
            currentCommandsBatchExecutionJob.set(null)
            if (pendingCommands.get()!!.isNotEmpty()) { execute(pendingCommands.get()!!) }
            true
          }
        }
      ) {}
    }
  }
}
