/*
 * Keeps a debug history of AI completion requests in the single AiCompletionHistoryViewEntity,
 * keyed by a random UUID. The two public start overloads wrap either a task call or an LLM chat
 * call with a start timestamp and pass it to a private helper. The helper stores an IN_PROGRESS
 * entry and returns its id. Callers hand that id and the outcome to
 * logCompletionExecutionMetadataEnd, which rewrites the entry's state and response. Mocked
 * responses are stored in one step, already completed. When the mode or license check fails,
 * nothing is written and the start functions return null, so there is no id to end.
 */
package fleet.aiCompletion.frontend.debug

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp
import fleet.aiCompletion.frontend.isJetBrainsLicense
import fleet.api.FileAddress
import fleet.common.isInternalMode
import fleet.kernel.change
import fleet.kernel.transactor
import java.util.UUID
import java.util.concurrent.CancellationException

internal suspend fun logCompletionExecutionMetadataStart(
  languageId: String,
  completionProviderName: String,
  taskId: TaskID,
  params: TaskParameters,
  address: FileAddress,
  paramsJson: String,
  paramsTime: Int,
): UUID? {
  // The start time is taken here, before the transaction. The end call receives its duration from
  // the caller rather than computing it from this timestamp.
  val callMillis = Timestamp.now()
  val call = AiCompletionExecutionMetadata.Call.Task(
    start = callMillis,
    address = address,
    language = languageId,
    completionProviderName = completionProviderName,
    taskId = taskId,
    params = params,
    request = paramsJson,
  )
  // Delegates to the shared private overload, which alone decides whether anything is stored.
  return logCompletionExecutionMetadataStart(
    call = call,
    paramsTime = paramsTime,
  )
}

internal suspend fun logCompletionExecutionMetadataStart(
  languageId: String,
  completionProviderName: String,
  profile: LLMProfileID,
  chat: LLMChat,
  address: FileAddress,
  chatJson: String,
  paramsTime: Int,
): UUID? {
  val callMillis = Timestamp.now()
  val call = AiCompletionExecutionMetadata.Call.LLM(
    start = callMillis,
    address = address,
    language = languageId,
    completionProviderName = completionProviderName,
    profile = profile,
    chat = chat,
    request = chatJson,
  )
  return logCompletionExecutionMetadataStart(
    call = call,
    paramsTime = paramsTime,
  )
}

private suspend fun logCompletionExecutionMetadataStart(
  call: AiCompletionExecutionMetadata.Call,
  paramsTime: Int,
): UUID? {
  // Execution history is only recorded in internal mode with a JetBrains license
  if (isInternalMode() && isJetBrainsLicense()) {
    // The id is returned even when no history entity exists. In that case nothing is stored, and a
    // later end call with this id finds no entry and does nothing.
    val id = UUID.randomUUID()
    change {
      // history.put yields the map that is written back through set. paramsTime becomes the
      // entry's context duration in milliseconds.
      AiCompletionHistoryViewEntity.singleOrNull()?.let { entity ->
        set(entity, AiCompletionHistoryViewEntity.historyAttr, entity.history.put(id, AiCompletionExecutionMetadata(
          id = id,
          call = call,
          context = AiCompletionExecutionMetadata.Context(
            duration = Duration.millis(paramsTime.toLong()),
          ),
          state = AiCompletionExecutionMetadata.State.IN_PROGRESS,
        )))
      }
    }
    return id
  }
  return null
}

/**
 * Only entries created by a start call can be completed. Unknown ids or a missing history entity
 * leave the history unchanged.
 */
internal suspend fun logCompletionExecutionMetadataEnd(
  id: UUID,
  result: Result<String>,
  duration: Duration,
) {
  if (isInternalMode() && isJetBrainsLicense()) {
    transactor().changeAsync {
      AiCompletionHistoryViewEntity.singleOrNull()?.let { entity ->
        entity.history[id]?.let { metaData ->
          metaData.copy(
            state = when {
              // Only success keeps a Response holding the text and duration. On failure getOrNull
              // gives null, so the copied entry's response is cleared to null.
              result.isSuccess -> AiCompletionExecutionMetadata.State.COMPLETED
              // Cancellation is checked before the catch-all FAILED branch. For example,
              // Result.failure(CancellationException()) gives CANCELLED, while
              // Result.failure(IllegalStateException()) gives FAILED.
              result.exceptionOrNull() is CancellationException -> AiCompletionExecutionMetadata.State.CANCELLED
              else -> AiCompletionExecutionMetadata.State.FAILED
            },
            response = result.getOrNull()?.let { response ->
              AiCompletionExecutionMetadata.Response(
                duration = duration,
                result = response,
              )
            },
          ).let { updated ->
            set(entity, AiCompletionHistoryViewEntity.historyAttr, entity.history.put(id, updated))
          }
        }
      }
    }
  }
}

/**
 * Records a mocked answer as one finished entry with both durations set to Duration.ZERO. No id is
 * returned because there is nothing left to complete.
 */
internal suspend fun logMockedCompletionExecutionMetadata(
  languageId: String,
  completionProviderName: String,
  address: FileAddress,
  mockedResponse: String,
) {
  if (isInternalMode() && isJetBrainsLicense()) {
    val id = UUID.randomUUID()
    val callMillis = Timestamp.now()
    change {
      AiCompletionHistoryViewEntity.singleOrNull()?.let { entity ->
        set(entity, AiCompletionHistoryViewEntity.historyAttr, entity.history.put(id, AiCompletionExecutionMetadata(
          id = id,
          call = AiCompletionExecutionMetadata.Call.Mocked(
            start = callMillis,
            address = address,
            language = languageId,
            completionProviderName = completionProviderName,
          ),
          context = AiCompletionExecutionMetadata.Context(
            duration = Duration.ZERO,
          ),
          state = AiCompletionExecutionMetadata.State.COMPLETED,
          response = AiCompletionExecutionMetadata.Response(
            duration = Duration.ZERO,
            result = mockedResponse,
          )
        )))
      }
    }
  }
}
