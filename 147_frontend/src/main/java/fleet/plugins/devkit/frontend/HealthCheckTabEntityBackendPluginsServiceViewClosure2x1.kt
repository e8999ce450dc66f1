package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

/**
 * Loads the backend's plugin list into the view: the read-only editor shows the progress, and on
 * a failure the stack trace, while the list stays empty.
 */
internal class HealthCheckTabEntityBackendPluginsServiceViewClosure2x1(
  private val editorState: StateCell<SimpleEditorState>,
  private val listState: StateCell<List<BackendPluginInfo>>,
  private val pluginsService: BackendPluginsService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // The list is cleared before the call, so stale entries never stand beside the loading text.
      editorState.update { simpleEditor(Text.fromString("Loading plugins info \u2026"), editable = false) }
      listState.update { emptyList() }

      val plugins = diagnosticsRpcCall(pluginsService) { it.getPlugins() }
      listState.update { plugins }
      // On success the editor is emptied, so only the list carries content.
      editorState.update { simpleEditor(editable = false) }
    }
    catch (e: CancellationException) {
      // Cancellation must go on; it is no load failure.
      throw e
    }
    catch (t: Throwable) {
      editorState.update { simpleEditor(Text.fromString(t.stackTraceToString()), editable = false) }
      listState.update { emptyList() }
    }
  }
}
