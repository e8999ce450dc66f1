/*
 * Holds debug data for one AI completion run: an id, the call that was made, its state, context
 * timing and an optional response. Each Call variant shares start time, file address, language and
 * provider name. Only Task and LLM also carry request text, which Mocked lacks.
 */
package fleet.aiCompletion.frontend.debug

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp
import fleet.api.FileAddress
import java.util.UUID

data class AiCompletionExecutionMetadata(
  val id: UUID,
  val call: Call,
  val state: State,
  val context: Context,
  val response: Response? = null,
) {
  /**
   * Sealed, so a `when` over variants is exhaustive without an else branch.
   */
  sealed class Call {
    abstract val start: Timestamp
    abstract val address: FileAddress
    abstract val language: String
    abstract val completionProviderName: String

    data class Task(
      override val start: Timestamp,
      override val address: FileAddress,
      override val language: String,
      override val completionProviderName: String,
      val taskId: TaskID,
      val params: TaskParameters,
      val request: String,
    ) : Call()

    data class LLM(
      override val start: Timestamp,
      override val address: FileAddress,
      override val language: String,
      override val completionProviderName: String,
      val profile: LLMProfileID,
      val chat: LLMChat,
      val request: String,
    ) : Call()

    data class Mocked(
      override val start: Timestamp,
      override val address: FileAddress,
      override val language: String,
      override val completionProviderName: String,
    ) : Call()
  }

  data class Context(
    val duration: Duration
  )

  data class Response(
    val duration: Duration,
    val result: String,
  )

  /**
   * The enum names no order among these states.
   */
  enum class State {
    IN_PROGRESS, COMPLETED, FAILED, CANCELLED
  }
}
