/*
 * Pairs an agent function with its arguments, a map of strings to strings.
 */
package fleet.ai.frontend.api.agent.common

data class AiAgentToolCall<Data>(
  val function: AiAgentFunction<Data, *>,
  val args: Map<String, String>,
)
