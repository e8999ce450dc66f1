package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieAgent
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The agent as the JSON object sent in the Grazie-Agent header. */
internal fun GrazieAgent.json(): String = buildJsonObject {
  put("name", name)
  put("version", version)
}.toString()
