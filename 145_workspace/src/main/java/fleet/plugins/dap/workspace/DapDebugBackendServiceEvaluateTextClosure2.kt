/*
 * Converts a debug adapter's evaluate response into a watch-style variable. The variable is named
 * after the evaluated expression and records the milliseconds elapsed since startTime.
 */
package fleet.plugins.dap.workspace

import fleet.api.codeinsight.DebugProtocolIcons
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.UID

import kotlin.time.TimeSource

import org.eclipse.lsp4j.debug.EvaluateResponse

internal class DapDebugBackendServiceEvaluateTextClosure2(
  private val expression: String,
  private val startTime: TimeSource.Monotonic.ValueTimeMark,
  private val sessionId: DebugSessionId,
) : suspend (EvaluateResponse) -> DebugVariable {
  override suspend fun invoke(response: EvaluateResponse): DebugVariable {
    return DebugVariable(
      id = when {
        // A positive variablesReference means the adapter can list children, so the id comes from
        // that reference and the session: reference 7 gives sessionId.dapId(7). Zero marks a leaf,
        // which gets a random id.
        response.variablesReference > 0 -> DebugVariableId(sessionId.dapId(response.variablesReference))
        else -> DebugVariableId(UID.random())
      },
      idx = 0,
      action = null,
      presentation = DebugVariablePresentation(
        name = expression,
        value = response.result,
        variableType = response.type,
        icon = DebugProtocolIcons.watch,
        separator = " = ",
        hasChildren = response.variablesReference > 0
      ),
      elapsedTimeMs = startTime.elapsedNow().inWholeMilliseconds
    )
  }
}
