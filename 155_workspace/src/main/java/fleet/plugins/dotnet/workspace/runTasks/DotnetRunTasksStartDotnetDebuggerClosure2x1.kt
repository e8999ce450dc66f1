/*
 * Creates a .NET debug session entity inside a shared change scope and links it to the run node of
 * a process that has already started. The process info is serialized to JSON with its generated
 * serializer, and the given UID becomes the session's DebugSessionId.
 */
package fleet.plugins.dotnet.workspace.runTasks

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.kernel.SharedChangeScope
import fleet.plugins.dotnet.common.features.debugger.dotnetDebuggerId
import fleet.protocol.debug.DebugSessionId
import fleet.util.UID
import fleet.workspace.run.api.RunOutput

import kotlinx.serialization.json.Json

internal class DotnetRunTasksStartDotnetDebuggerClosure2x1(
  private val process: RunOutput,
  private val processInfo: DebuggerProcessInfo,
  private val sessionId: UID,
) : (SharedChangeScope) -> DebugSessionEntity {
  override fun invoke(sharedScope: SharedChangeScope): DebugSessionEntity {
    return with(sharedScope) {
      createDebugSessionEntity(
        dotnetDebuggerId,
        process.runNodeEntity,
        Json.encodeToJsonElement(DebuggerProcessInfo.serializer(), processInfo),
        DebugSessionId(sessionId),
        false,
      )
    }
  }
}
