package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.text.Link

/**
 * The diagnostics controls: two action buttons, then the thread dump with a link that reloads it.
 */
internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7(
  private val pluginScope: PluginScope,
  private val diagnosticsService: Service<DiagnosticsApi>,
  private val tick: StateCell<Int>,
  private val threadDumpEditorState: StateCell<SimpleEditorState>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    val context = columnScope as ElnoviaContext
    context.Button(label = "Throw Exception", onClick = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x1(pluginScope, diagnosticsService))
    Spacer(Modifier.height(12.dp))
    context.Button(label = "Invalidate Caches", onClick = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x2(pluginScope, diagnosticsService))
    Spacer(Modifier.height(12.dp))
    Row {
      context.UiText("Thread Dump")
      Spacer(Modifier.width(8.dp))
      context.Link(text = "Reload", onClick = { tick.update { it + 1 } })
    }
    Spacer(Modifier.height(4.dp))
    context.editorView(threadDumpEditorState)
  }
}
