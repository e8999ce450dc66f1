/*
 * Models the messages exchanged with an agent as a closed set of variants, each writing the
 * agent's id under the serialized key "agent_id".
 */
package fleet.ai.frontend.api.agent.common

import ai.grazie.model.llm.chat.function.LLMFunction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class AgentMessageContent {
    /**
     * Every variant overrides this, so callers can route a message by agent without matching its
     * type.
     */
    abstract val agentId: String

    @Serializable
    data class Init(
        @SerialName("agent_id") override val agentId: String,
        val message: String,
        val tools: List<LLMFunction> = listOf(),
        val config: AgentConfig = AgentConfig.DEFAULT
    ) : AgentMessageContent()

    @Serializable
    data class Observation(
        @SerialName("agent_id") override val agentId: String,
        val message: String
    ) : AgentMessageContent()

    @Serializable
    data class Action(
        @SerialName("agent_id") override val agentId: String,
        @SerialName("tool_name") val toolName: String,
        @SerialName("tool_args") val toolArgs: Map<String, String>
    ) : AgentMessageContent()

    @Serializable
    data class Termination(
        @SerialName("agent_id") override val agentId: String
    ) : AgentMessageContent()
}
