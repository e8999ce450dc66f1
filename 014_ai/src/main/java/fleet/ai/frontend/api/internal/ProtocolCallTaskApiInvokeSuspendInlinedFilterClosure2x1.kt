/*
 * Wraps a task-stream flow so that, on each collect, empty text chunks are dropped before they
 * reach the collector.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.data.TaskStreamData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ProtocolCallTaskApiInvokeSuspendInlinedFilterClosure2x1(private val source: Flow<TaskStreamData>) : Flow<TaskStreamData> {
  override suspend fun collect(collector: FlowCollector<TaskStreamData>) {
    // The filter is applied fresh for each collection of the source.
    source.collect(TaskStreamTextFilterCollector<TaskStreamData>(collector))
  }
}
