/*
 * Serializable error record pairing a type string with its message text.
 */
package fleet.ai.frontend.api.agent.common

import kotlinx.serialization.Serializable

@Serializable
data class AgentMessageError(val type: String, val message: String)
