/*
 * Loads a thread dump through the diagnostics service and writes the outcome into an editor state
 * cell. The cell is updated once before the RPC runs. It is then updated once more, with the
 * returned dump text on success or with the caught throwable on failure.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service

import java.util.concurrent.CancellationException

import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

/**
 * Function class that loads thread dump and places it into [SimpleEditorState]
 */
internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8(
  private val threadDumpEditorState: StateCell<SimpleEditorState>,
  private val diagnosticsService: Service<DiagnosticsApi>,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(ct: OffshoreContext) {
    try {
      threadDumpEditorState.update(DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8x1)
      val threadDump: String = diagnosticsRpcCall(diagnosticsService, DiagnosticsServiceViewDiagnosticsServiceViewThreadDumpClosure1x8x1())
      threadDumpEditorState.update(DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8x2(threadDump))
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so the coroutine can still stop, instead of being caught by the
      // Throwable branch and stored as an error.
      throw e
    }
    catch (t: Throwable) {
      threadDumpEditorState.update(DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8x3(t))
    }
  }
}
