package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.api.ExecApi
import fleet.api.getEnvironment
import fleet.common.topology.Service
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

/**
 * Loads the environment of the exec service into the editor, one NAME=value line per variable in
 * name order; a failure shows its stack trace instead.
 */
internal class TopologyViewExecServiceViewClosure2x1(
  private val environmentEditorState: StateCell<SimpleEditorState>,
  private val execService: Service<ExecApi>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val text = try {
      diagnosticsRpcCall(execService) { api -> api.getEnvironment() }
        .entries.sortedBy { it.key }.joinToString("\n") { "${it.key}=${it.value}" }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (t: Throwable) {
      t.stackTraceToString()
    }
    environmentEditorState.update { simpleEditor(Text.fromString(text), editable = false) }
  }
}
