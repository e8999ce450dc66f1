// Stand-in for the AI platform's chat messages.
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.chat.LLMChatRole
import kotlinx.serialization.Serializable

@Serializable
sealed class LLMChatMessage {
  abstract val role: LLMChatRole
  abstract val content: String?
}

@Serializable
data class LLMChatSystemMessage(override val content: String) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.System
}

@Serializable
data class LLMChatUserMessage(override val content: String) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.User
}

@Serializable
data class LLMChatAssistantMessage(
  override val content: String? = null,
  val functionCall: FunctionCallResponse? = null,
  val toolCalls: List<FunctionCallResponse>? = null,
) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.Assistant

  @Serializable
  data class FunctionCallResponse(val name: String, val arguments: String) {
    val functionName: String get() = name
    val content: String get() = arguments
  }
}

@Serializable
data class LLMChatFunctionMessage(val functionName: String, override val content: String) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.Function
}

class LLMChat(val messages: Array<LLMChatMessage>) {
  class Builder {
    val messages: MutableList<LLMChatMessage> = mutableListOf()

    fun message(message: LLMChatMessage) {
      messages += message
    }

    fun message(role: LLMChatRole, content: String) {
      messages += when (role) {
        LLMChatRole.System -> LLMChatSystemMessage(content)
        LLMChatRole.User -> LLMChatUserMessage(content)
        LLMChatRole.Assistant -> LLMChatAssistantMessage(content)
        LLMChatRole.Function, LLMChatRole.Tool -> LLMChatFunctionMessage("", content)
      }
    }

    fun system(content: String) = message(LLMChatRole.System, content)
    fun user(content: String) = message(LLMChatRole.User, content)
    fun assistant(content: String) = message(LLMChatRole.Assistant, content)
    fun build(): LLMChat = LLMChat(messages.toTypedArray())
  }

  companion object {
    fun build(block: Builder.() -> Unit): LLMChat = Builder().apply(block).build()
  }
}
