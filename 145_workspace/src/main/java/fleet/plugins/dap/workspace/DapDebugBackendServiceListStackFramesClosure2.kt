/*
 * Maps each frame of an adapter's stack trace response, in order, to the Fleet stack frame form.
 * Each frame uses the session's project root file address, its operating system and the given
 * session id.
 */
package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugStackFrame

import org.eclipse.lsp4j.debug.StackTraceResponse

internal class DapDebugBackendServiceListStackFramesClosure2(
  private val debugSession: DebugSession,
  private val sessionId: DebugSessionId,
) : suspend (StackTraceResponse) -> List<DebugStackFrame> {
  override suspend fun invoke(response: StackTraceResponse): List<DebugStackFrame> {
    return response.stackFrames.map { stackFrame ->
      stackFrame.toFleetStackFrame(debugSession.projectRootEntity.fileAddress, debugSession.os, sessionId)
    }
  }
}
