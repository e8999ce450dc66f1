package fleet.plugins.dotnet.workspace.runTasks.project

import fleet.common.run.api.jsonIgnoreUnknownKeys
import kotlinx.serialization.json.Json

/**
 * Reads the files Unity writes for its editor; keys this side does not know are skipped.
 */
internal val json: Json
  get() = jsonIgnoreUnknownKeys.value
