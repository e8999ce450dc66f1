/*
 * Passes every task-stream chunk downstream except text chunks with empty content. For example,
 * text "" is dropped, while "a" passes.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.data.TaskStreamData
import ai.grazie.model.task.data.TaskStreamText
import kotlinx.coroutines.flow.FlowCollector

public class TaskStreamTextFilterCollector<T>(private val downstream: FlowCollector<TaskStreamData>) : FlowCollector<TaskStreamData> {
  override suspend fun emit(value: TaskStreamData) {
    if (value is TaskStreamText && value.content.isEmpty()) return
    downstream.emit(value)
  }
}
