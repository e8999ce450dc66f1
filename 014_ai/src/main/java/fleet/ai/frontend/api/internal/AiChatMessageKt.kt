/*
 * Converts chat messages between AiChatMessage and two Grazie models: task-library chat messages
 * and LLM chat v5 messages. The forward mappings use when expressions over the sealed
 * AiChatMessage, so they must cover every subtype to compile. Each target format lacks one kind.
 * Task chats have no system message and the LLM format has no task message, so both forward
 * mappings return null for that kind.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.chat.TasksChatAssistantMessage
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionCallMessage
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import ai.grazie.model.task.library.v2.chat.TasksChatTaskMessage
import ai.grazie.model.task.library.v2.chat.TasksChatUserMessage

/**
 * A null result means the message has no task-chat form; only AiChatSystemMessage yields it.
 */
fun AiChatMessage.toTasksChatMessage(): TasksChatMessage? {
  return when (this) {
    is AiChatSystemMessage -> null
    is AiChatUserMessage -> TasksChatUserMessage(content)
    is AiChatAssistantMessage -> TasksChatAssistantMessage(content)
    is AiChatFunctionCallMessage -> TasksChatFunctionCallMessage(functionName, content)
    is AiChatFunctionResponseMessage -> TasksChatFunctionResponseMessage(functionName, result)
    is AiChatTaskMessage -> TasksChatTaskMessage(id, parameters)
  }
}

fun AiChatMessage.toLLMChatMessage(): LLMChatMessage? {
  return when (this) {
    is AiChatSystemMessage -> LLMChatSystemMessage(content)
    is AiChatUserMessage -> LLMChatUserMessage(content)
    is AiChatAssistantMessage -> LLMChatAssistantMessage(content)
    is AiChatFunctionCallMessage -> LLMChatAssistantMessage(
      null,
      LLMChatAssistantMessage.FunctionCallResponse(functionName, content),
    )
    is AiChatFunctionResponseMessage -> LLMChatFunctionMessage(functionName, result)
    is AiChatTaskMessage -> null
  }
}

fun LLMChatMessage.toAiChatMessage(): AiChatMessage {
  return when (this) {
    is LLMChatUserMessage -> AiChatUserMessage(content)
    is LLMChatSystemMessage -> AiChatSystemMessage(content)
    is LLMChatAssistantMessage -> run {
      // Copying the property into a local val lets the compiler smart-cast it after the null
      // check.
      val functionCall = functionCall
      if (functionCall != null) {
        AiChatFunctionCallMessage(functionCall.functionName, functionCall.content)
      } else {
        // Missing assistant text becomes "", so a null-content assistant message comes back with
        // empty content rather than null.
        AiChatAssistantMessage(content ?: "")
      }
    }
    is LLMChatFunctionMessage -> AiChatFunctionResponseMessage(functionName, content)
  }
}

/**
 * Keeps the task call's id and parameters unchanged.
 */
fun TaskCall.toAiChatMessage(): AiChatTaskMessage {
  return AiChatTaskMessage(id, parameters)
}
