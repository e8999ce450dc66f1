/*
 * Serializable agent settings, pairing model options with an iteration cap under snake_case JSON
 * keys, plus a ready-made DEFAULT preset.
 */
package fleet.ai.frontend.api.agent.common

import ai.grazie.model.llm.profile.OpenAIProfileIDs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AgentConfig(
  @SerialName("llm_config")
  val llmConfig: AgentLLMConfig,
  @SerialName("max_agent_iterations")
  val maxAgentIterations: Int,
) {

  companion object {
    /**
     * Shared preset; being a data class, callers can derive variants through copy() instead of
     * restating every field.
     */
    val DEFAULT: AgentConfig = AgentConfig(
      llmConfig = AgentLLMConfig(
        clientAgentName = "ideformer",
        clientAgentVersion = "dev",
        profile = OpenAIProfileIDs.Chat.GPT4o.id,
        maxTokensToSample = 256,
        temperature = 1,
      ),
      maxAgentIterations = 50,
    )
  }
}
