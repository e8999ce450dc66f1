/*
 * Loads a thread dump into an editor state. The editor first shows a loading placeholder, then the
 * result of a diagnostics RPC call, or the stack trace of any failure. Cancellation is rethrown
 * instead of being shown.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import java.util.concurrent.CancellationException
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x8(
  public val threadDumpEditorState: StateCell<SimpleEditorState>,
  public val diagnosticsService: DiagnosticsService,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(offshoreContext: OffshoreContext): Unit {
    try {
      // The placeholder replaces any earlier dump or error, so a reload never shows stale text
      // while the call is running.
      threadDumpEditorState.update {
        simpleEditor(
          text = Text.fromString("Loading threads dump\u2026"),
          softWrap = false,
        )
      }

      // A failing call is caught below and displayed.
      val threadDump = diagnosticsRpcCall(diagnosticsService) {
        it.threadDump()
      }

      // The dump replaces the placeholder as a single editor with soft wrap turned off, which
      // keeps each stack frame on one line.
      threadDumpEditorState.update {
        simpleEditor(
          text = Text.fromString(threadDump),
          softWrap = false,
        )
      }
    }
    catch (e: CancellationException) {
      // cancellation must propagate instead of being shown as a failure
      throw e
    }
    catch (t: Throwable) {
      // Any failure other than cancellation ends up here, and its full stack trace becomes the
      // editor text.
      threadDumpEditorState.update {
        simpleEditor(
          text = Text.fromString(t.stackTraceToString()),
          softWrap = false,
        )
      }
    }
  }
}
