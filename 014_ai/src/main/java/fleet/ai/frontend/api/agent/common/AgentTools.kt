package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Tool names with which a remote agent asks the client which tools it offers, rather than calling
 * one of them.
 */
internal val toolsRequest: Set<String> = setOf("list_tools", "get_tools", "tools_list")

/**
 * The observation that answers a [toolsRequest]: a JSON array with the name, the description and the
 * parameter schema of each of [functions].
 */
internal fun toolsListResponse(
  id: AgentId,
  sessionUuid: String,
  functions: List<AiFunction<out AiFunctionArguments>>,
): AgentMessage {
  val tools = JsonArray(functions.map { function ->
    val llmFunction = function.llmFunction
    JsonObject(buildMap {
      put("name", JsonPrimitive(llmFunction.name))
      put("description", JsonPrimitive(llmFunction.description))
      llmFunction.parameters?.let { put("parameters", it.schema.content) }
    })
  })
  return AgentMessage.observation(id, sessionUuid, tools.toString())
}
