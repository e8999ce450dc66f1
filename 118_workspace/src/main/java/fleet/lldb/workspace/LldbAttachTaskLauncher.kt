/*
 * Turns a run task into an LLDB attach debug session: the task payload is decoded for a process
 * id, wrapped in a DAP attach configuration and passed with attach parameters to
 * startLldbDebugSession, whose output is returned.
 */
package fleet.lldb.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.lldb.protocol.LldbAttachTask
import fleet.plugins.dap.workspace.RequestType
import fleet.plugins.dap.workspace.StartSessionParameters
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put

internal data class LldbAttachTaskLauncher(override val eid: EID) : RunTaskLauncher {
  /**
   * Registers the launcher as an entity type under RunTaskLauncher, building an instance from an
   * entity id.
   */
  companion object : EntityType<LldbAttachTaskLauncher>(LldbAttachTaskLauncher::class, { eid -> LldbAttachTaskLauncher(eid) }, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val json = jsonIgnoreUnknownKeys.value

    val task = json.decodeFromJsonElement<LldbAttachTask>(runTask.task)

    val configurationJson = buildJsonObject {
      put("name", runTask.title)
      put("type", "lldb")
      put("request", "attach")
      // The decoded pid is the only task field used; the other keys are fixed values.
      put("pid", task.pid)
      put("_adapterSettings", buildJsonObject {
        // Adapter-specific settings go under their own key, here listing rust as the single source
        // language.
        put("sourceLanguages", JsonArray(listOf(JsonPrimitive("rust"))))
      })
    }

    // The configuration is serialized to a string for dapParametersJson, while requestType states
    // the attach kind separately.
    return startLldbDebugSession(
      runTask,
      StartSessionParameters(
        requestType = RequestType.Attach,
        adapterId = "lldb",
        dapParametersJson = configurationJson.toString()
      )
    )
  }
}
