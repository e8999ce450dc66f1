/*
 * Builds the column of a health-check panel: a "Throw Exception" button, an "Invalidate Caches"
 * button, a "Thread Dump" header with a Reload link, and an editor view that shows the contents of
 * threadDumpEditorState. Each button hands its work to a separate closure that receives
 * diagnosticsService. The Reload link changes only the tick cell. The text shown in the editor is
 * produced elsewhere.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.smartMode.common.DiagnosticsService
import elnovia.StateCell
import elnovia.ui.text.Link

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x7(
  public val pluginScope: PluginScope,
  public val diagnosticsService: DiagnosticsService,
  public val tick: StateCell<Int>,
  public val threadDumpEditorState: StateCell<SimpleEditorState>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope): Unit {
    with(columnScope) {
      // The click handler is built once per composition and keeps pluginScope and
      // diagnosticsService, so it does not rebuild those values on each click.
      Button(
        label = "Throw Exception",
        onClick = HealthCheckTabEntityDiagnosticsServiceViewClosure1x7x1(pluginScope, diagnosticsService),
      )

      Spacer(Modifier.height(12.dp))

      // saga starts the cache invalidation inside pluginScope, so the click handler returns
      // without waiting for it to finish.
      Button(
        label = "Invalidate Caches",
        onClick = {
          pluginScope.saga(body = HealthCheckTabEntityDiagnosticsServiceViewClosure1x7x2x1(diagnosticsService))
        },
      )

      Spacer(Modifier.height(12.dp))

      // The ElnoviaContext casts in this row and below require the column scope to also implement
      // ElnoviaContext; any other scope throws ClassCastException.
      Row {
        (columnScope as ElnoviaContext).UiText(text = "Thread Dump")

        Spacer(Modifier.width(8.dp))

        // bumping the tick triggers a reload of the thread dump
        (columnScope as ElnoviaContext).Link(
          text = "Reload",
          onClick = {
            tick.update {
              // update computes the new value from the current one, so two clicks starting from 0
              // leave the tick at 2.
              it + 1
            }
          },
        )
      }

      Spacer(Modifier.height(4.dp))

      (columnScope as ElnoviaContext).editorView(threadDumpEditorState)
    }
  }
}
