package fleet.ai.frontend.api.agent.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only profile and temperature have no SerialName, so their Kotlin names are the serialized keys.
 * Temperature is an Int, so fractional values cannot be expressed.
 */
@Serializable
public data class AgentLLMConfig(
  /**
   * A short name used to identify the client Agent.
   */
  @SerialName("client_agent_name")
  val clientAgentName: String, // ideformer by default

  /**
   * The version of the client Agent.
   */
  @SerialName("client_agent_version")
  val clientAgentVersion: String, // dev by default

  /**
   * The ID of the model profile used for the conversation.
   */
  val profile: String, // GPT-4o by default

  /**
   * Maximum tokens to sample from the model.
   */
  @SerialName("max_tokens_to_sample")
  val maxTokensToSample: Int, // 256 by default

  /**
   * Temperature for controlling the randomness of the model's output.
   */
  val temperature: Int, // 1 by default
)
