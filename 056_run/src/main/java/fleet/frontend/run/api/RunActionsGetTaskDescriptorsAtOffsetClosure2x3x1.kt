/*
 * Looks up the run task found at one offset of a document through the run task collector service
 * and turns it into a TaskDescriptor, or returns null when no task is found.
 */
package fleet.frontend.run.api

import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.TaskDescriptor
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal class RunActionsGetTaskDescriptorsAtOffsetClosure2x3x1(
  private val runTaskCollectorService: Service<RunTaskCollectorApi>,
  private val document: DocumentEntity,
  private val offset: Long,
) : suspend (CoroutineScope) -> TaskDescriptor? {
  override suspend operator fun invoke(scope: CoroutineScope): TaskDescriptor? {
    // Failures are logged and treated as "no task at this offset"
    val task = catching {
      this@RunActionsGetTaskDescriptorsAtOffsetClosure2x3x1.runTaskCollectorService.api.findRunTask(this@RunActionsGetTaskDescriptorsAtOffsetClosure2x3x1.document.uid, offset)
    }.onFailure {
      logger.warn(it)
    }.getOrNull()
    // Only the task's title and type are copied into the descriptor, and a null from findRunTask
    // gives a null result.
    return task?.let { rawTask ->
      TaskDescriptor(rawTask.title, rawTask.type)
    }
  }
}
