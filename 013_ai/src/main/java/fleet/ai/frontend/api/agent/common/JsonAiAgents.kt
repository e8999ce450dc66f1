package fleet.ai.frontend.api.agent.common

import kotlinx.serialization.json.Json

/**
 * The JSON form of agent messages and tool arguments: keys the agent adds later are skipped and
 * default values are always written.
 */
val jsonAiAgents: Json = Json {
  ignoreUnknownKeys = true
  encodeDefaults = true
}
