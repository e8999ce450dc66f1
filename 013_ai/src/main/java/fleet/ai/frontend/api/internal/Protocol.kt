package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.task.data.TaskStreamFunctionCall
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import fleet.ai.common.Prompt
import fleet.ai.common.getTokenizer
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Streams the model's answer to [prompt]; each function the model calls is run and its result sent
 * back, until the model answers without calls or the prompt's limit of calls is reached.
 */
internal fun callLLMWithFunctions(
  client: SuspendableAPIGatewayClient,
  prompt: Prompt,
  requestId: UID?,
  reporter: AiReports.AiReporter? = null,
  providerId: String? = null,
): Flow<AiStreamEvent> = flow {
  val tokenizer = getTokenizer()
  reporter?.logPromptSent(requestId, prompt.messages.sumOf { tokenizer.count(it.content.orEmpty()) })
  val messages = prompt.messages.toMutableList()
  var calls = 0
  while (true) {
    val text = StringBuilder()
    val requested = ArrayList<TaskStreamFunctionCall>()
    client.tasksWithStreamData().execute(chatCall(prompt, messages, providerId)).collect { data ->
      when (data) {
        is TaskStreamText -> {
          text.append(data.content)
          emit(AiStreamEvent.AiMessage(data.content))
        }
        is TaskStreamFunctionCall -> requested.add(data)
        else -> {}
      }
    }
    if (requested.isEmpty()) break
    if (calls >= prompt.maxFunctionCalls) {
      emit(AiStreamEvent.AIExceededLimitOfFunctionCalls)
      break
    }
    calls++
    for (call in requested) {
      val function = prompt.functions.firstOrNull { it.name == call.name } ?: continue
      emit(AiStreamEvent.AiFunctionEvent.AiFunctionCall(function, call.content))
      val result = function.evaluate(call.content)
      emit(AiStreamEvent.AiFunctionEvent.AiFunctionResponse(function, result))
      messages.add(LLMChatAssistantMessage(text.toString().ifEmpty { null }, LLMChatAssistantMessage.FunctionCallResponse(function.name, call.content)))
      messages.add(LLMChatFunctionMessage(function.name, result.orEmpty()))
    }
  }
}

@JvmName("callLLMWithFunctionsOfClient")
internal fun SuspendableAPIGatewayClient.callLLMWithFunctions(
  prompt: Prompt,
  requestId: UID?,
  reporter: AiReports.AiReporter? = null,
): Flow<AiStreamEvent> = callLLMWithFunctions(this, prompt, requestId, reporter)

private fun chatCall(prompt: Prompt, messages: List<LLMChatMessage>, providerId: String?): TaskCall {
  val values = buildList {
    add("profile" to prompt.modelId.id)
    messages.forEachIndexed { index, message -> add("message.$index.${message.role.name}" to message.content.orEmpty()) }
    prompt.functions.forEach { add("function.${it.name}" to it.description) }
    prompt.temperature?.let { add("temperature" to it.toString()) }
    providerId?.let { add("provider" to it) }
  }
  return TaskCall(TaskID("llm/chat"), TaskParameters.of(*values.toTypedArray()))
}
