/*
 * Holds an evaluation outcome: optional replacement data plus optional success and error texts,
 * all null by default.
 */
package fleet.ai.frontend.api.agent.common

data class AiAgentFunctionResult<out Data>(
    val newState: Data? = null,
    val success: String? = null,
    val error: String? = null,
)
