// Stand-in for the AI platform's assistant chat task.
package ai.grazie.model.task.library.v2.chat

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.utils.attributes.Attributes

sealed class TasksChatMessage

sealed class TasksChatTextMessage : TasksChatMessage() {
  abstract val content: String
}

data class TasksChatUserMessage(override val content: String) : TasksChatTextMessage()

data class TasksChatAssistantMessage(override val content: String) : TasksChatTextMessage()

data class TasksChatFunctionCallMessage(val functionName: String, override val content: String) : TasksChatTextMessage()

data class TasksChatFunctionResponseMessage(val functionName: String, override val content: String) : TasksChatTextMessage()

data class TasksChatTaskMessage(val id: TaskID, val parameters: TaskParameters) : TasksChatMessage()

class TasksChat(val messages: Array<TasksChatMessage>)

data class CodeAIAssistantProduct(val name: String)

object CodeAIAssistantTask {
  val name: TaskID = TaskID("code-ai-assistant")

  fun default(product: CodeAIAssistantProduct, chat: TasksChat, functions: List<String>): TaskCall =
    TaskCall(name, TaskParameters(mapOf(
      "product" to Attributes.Value.Text(product.name),
      "chat" to Attributes.Value.Text(chat.messages.joinToString("\n")),
      "functions" to Attributes.Value.Text(functions.joinToString(",")),
    )))
}
