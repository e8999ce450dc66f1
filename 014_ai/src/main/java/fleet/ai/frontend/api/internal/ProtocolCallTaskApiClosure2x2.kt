/*
 * Routes task-stream chunks into an AI event stream. Text chunks become AI message events at once.
 * Function-call chunks build up in a name reference and content buffer that the caller supplies
 * and shares. Metadata chunks are dropped.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.data.TaskStreamData
import ai.grazie.model.task.data.TaskStreamExecutionMetadata
import ai.grazie.model.task.data.TaskStreamFunctionCall
import ai.grazie.model.task.data.TaskStreamQuotaMetaData
import ai.grazie.model.task.data.TaskStreamText
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

internal class ProtocolCallTaskApiClosure2x2<T>(
  private val flow: FlowCollector<AiStreamEvent>,
  private val functionName: AtomicReference<String?>,
  private val functionContent: StringBuilder,
) : FlowCollector<TaskStreamData> {

  override suspend fun emit(value: TaskStreamData) {
    when (value) {
      is TaskStreamText -> flow.emit(AiStreamEvent.AiMessage(value.content))

      is TaskStreamFunctionCall -> {
        // a named chunk starts a new function call
        value.name?.let {
          // A named chunk resets the buffer. For example, chunks (name "f", "{a") and (no name,
          // ":1}") leave name f and content {a:1}.
          functionName.set(it)
          functionContent.clear()
        }
        // A chunk with no name continues the current call, even if no name was set before.
        functionContent.append(value.content)
      }

      is TaskStreamExecutionMetadata -> {
        // not used
      }

      is TaskStreamQuotaMetaData -> {
        // not used
      }
    }
  }
}
