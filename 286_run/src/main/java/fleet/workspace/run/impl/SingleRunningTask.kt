/*
 * Waits until a run node reaches a terminal status and its output processor jobs finish, then runs
 * the task's completion processors one after another, so each one sees a finished node with fully
 * processed output.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.waitFor
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.ALL_RUN_CONFIGURATIONS
import fleet.workspace.run.api.RunTaskCompletionProcessor
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

internal class SingleRunningTask(override val runTask: RunTask,
                                 override val runNodeEntity: RunNodeEntity,
                                 private val outputProcessorJobs: List<Job>) : RunningTask {

  override suspend fun waitForTaskAndComplete() {
    logger.debug { "Waiting for ${runNodeEntity.title}" }

    // Suspends until the node's status becomes terminal, so no processor ever sees a still running
    // node.
    waitFor { runNodeEntity.status.terminal }

    logger.debug { "${runNodeEntity.title} has been finished with ${runNodeEntity.status}" }

    // Joins only when some job is still active; jobs that are already done need no wait.
    if (outputProcessorJobs.any { it.isActive }) {
      logger.debug { "Waiting for output processors of ${runNodeEntity.title} to complete" }
      outputProcessorJobs.joinAll()
    }

    // processors registered for the task's own type run first, then those registered for all run configurations
    val processors: List<RunTaskCompletionProcessor> =
      entities(RunTaskCompletionProcessor.Companion.typeAttr, runTask.type).sortedBy {
        // A missing order counts as 0, so processors without an order sort among those with order
        // 0.
        it.order ?: 0
      } + entities(RunTaskCompletionProcessor.Companion.typeAttr, ALL_RUN_CONFIGURATIONS).sortedBy {
        it.order ?: 0
      }

    processors.forEach { processor ->
      logger.debug { "Running $processor for ${runTask.type} $runNodeEntity" }

      processor.process(
        runTask,
        runNodeEntity
      )
    }
  }
}
