/*
 * Attaches the .NET debugger to a running Unity Editor. The run task's config is decoded first.
 * The launcher then checks that the task has a location with a single Unity solution tracker that
 * reports a Unity project. Next it reads Library/EditorInstance.json under the configured solution
 * directory through the host's file service. The process id in that file is checked through the
 * exec service and turned into a local Mono debugger port before the debugger starts. Each failed
 * step returns a failure panel instead.
 */
package fleet.plugins.dotnet.workspace.runTasks.project

import com.jetbrains.rhizomedb.EntityType
import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.fs.service
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.services.services
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.api.UnitySolutionTrackerApi
import fleet.plugins.dotnet.common.features.run.DotnetAttachToUnityRunTask
import fleet.plugins.dotnet.workspace.DotnetWorkspacePlugin
import fleet.plugins.dotnet.workspace.runTasks.DebuggerProcessInfo
import fleet.plugins.dotnet.workspace.runTasks.failedPanel
import fleet.plugins.dotnet.workspace.runTasks.failedPanelForRunTaskOutsideDotnetDirectory
import fleet.plugins.dotnet.workspace.runTasks.startDotnetDebugger
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

data class DotnetAttachToUnityRunTaskLauncher(override val eid: Int) : RunTaskLauncher {

  /**
   * Property names match the JSON keys; version is decoded but not used by this launcher.
   */
  @Serializable
  data class EditorInstanceJsonContents(
    val process_id: Int,
    val version: String
  )

  companion object : EntityType<DotnetAttachToUnityRunTaskLauncher>(
    DotnetAttachToUnityRunTaskLauncher::class,
    ::DotnetAttachToUnityRunTaskLauncher,
    RunTaskLauncher
  )

  override suspend fun launch(runTask: RunTask): RunOutput {
    val location = location(runTask)
    /**
     * Unknown keys in the task JSON are ignored while decoding.
     */
    val config = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(
      DotnetAttachToUnityRunTask.serializer(),
      runTask.task
    )

    if (location == null) {
      return failedPanelForRunTaskOutsideDotnetDirectory(runTask.title)
    }

    /**
     * singleOrNull gives null when no service or several services match, so both cases get the
     * same "no Unity project" panel.
     */
    val unityService = services(UnitySolutionTrackerApi, location).singleOrNull()
    if (unityService == null || !unityService.api.isUnityProject()) {
      return failedPanel(runTask.title, "There is no Unity project in workspace")
    }

    val fileAddress = location.fileAddress
    val execFsApi = service(fileAddress.hostId, ExecService::class)
    val fsApi = service(fileAddress.hostId, FsService::class)
    if (execFsApi == null || fsApi == null) {
      return failedPanel(runTask.title, "Failed to locate ExecService")
    }

    /**
     * The path is built for the host's OS, so a solution directory /home/u/Game yields
     * /home/u/Game/Library/EditorInstance.json.
     */
    val editorInstanceFile = ProtocolPath
      .of(config.solutionDirectoryPath, fsApi.os)
      .resolveChild("Library").resolveChild("EditorInstance.json")

    /**
     * Any read error is turned into null and reported as the editor not running.
     */
    val editorInstanceJsonBytes = fsApi.readFile(editorInstanceFile).getOrNull()
    if (editorInstanceJsonBytes == null) {
      return failedPanel(
        runTask.title,
        "Failed to locate EditorInstance. Unity Editor is not launched or Fleet is not selected as the external editor"
      )
    }

    val jsonText = editorInstanceJsonBytes.toString(Charsets.UTF_8)
    /**
     * A failure while parsing the JSON is reported as a corrupted or unsupported file; other
     * failures propagate.
     */
    try {
      val editorInstance = json.decodeFromString(
        EditorInstanceJsonContents.serializer(),
        jsonText
      )

      val pid = editorInstance.process_id
      // A pid whose process is gone returns null here.
      val process = execFsApi.getProcessInfo(pid)
      if (process == null) {
        return failedPanel(runTask.title, "Unity Editor is not launched")
      }

      // The Mono debugger port of the editor is derived from its process id
      val debuggerInfo = DebuggerProcessInfo.MonoAttachInfo(
        "127.0.0.1",
        56000 + (pid % 1000)
      )
      // With process id 12345 the port is 56000 + 345 = 56345; non-negative ids map into
      // 56000..56999.
      return startDotnetDebugger(
        runTask.title,
        location,
        location.fileAddress,
        debuggerInfo,
        findPluginScope(DotnetWorkspacePlugin)
      )
    } catch (t: SerializationException) {
      // Only decoding errors land here; failures in the process lookup or debugger start
      // propagate.
      return failedPanel(
        runTask.title,
        "The `EditorInstance.json` file is corrupted or has an unsupported version"
      )
    }
  }
}
