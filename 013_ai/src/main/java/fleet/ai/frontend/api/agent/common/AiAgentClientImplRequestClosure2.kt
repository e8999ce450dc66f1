/*
 * Sends one agent message to the gateway as a text AI-agent task and turns the first streamed
 * event into the agent's reply. An unexpected event type, unparseable content, an INIT or
 * OBSERVATION reply, or an IOException each produce an error message that carries the request's
 * session UUID instead of throwing.
 */
package fleet.ai.frontend.api.agent.common

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.library.v2.text.TextAIAgentTask
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first

internal class AiAgentClientImplRequestClosure2(
    private val message: AgentMessage,
) : suspend (SuspendableAPIGatewayClient) -> AgentMessage {
    override suspend fun invoke(client: SuspendableAPIGatewayClient): AgentMessage {
        try {
            val stream = client.tasksWithStreamData()
            // The message is serialized to a JSON string with jsonAiAgents, and only the first
            // event of the stream is read.
            val result = stream.execute(TextAIAgentTask.default(jsonAiAgents.encodeToJsonElement(AgentMessage.serializer(), message).toString())).first()
            val task = result as? TaskStreamText
                ?: return AgentMessage.error(message.sessionUuid, "Unexpected event type '${result.javaClass.simpleName}'", "Unexpected agent response")
            val response = try {
                fromJson(task.content)
            }
            catch (ex: Exception) {
                return AgentMessage.error(message.sessionUuid, "Parsing problem", "Unexpected agent response")
            }
            if (response.type == AgentMessageType.INIT || response.type == AgentMessageType.OBSERVATION) {
                return AgentMessage.error(message.sessionUuid, "Unexpected message type '${response.type}'", "Unexpected agent response")
            }
            return response
        }
        catch (ex: CancellationException) {
            throw ex
        }
        catch (ex: IOException) {
            return AgentMessage.error(message.sessionUuid, "Network error", "Network error")
        }
    }
}
