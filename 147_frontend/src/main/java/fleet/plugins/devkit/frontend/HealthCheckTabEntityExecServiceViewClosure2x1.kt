package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.api.getEnvironment
import fleet.common.ExecService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

/**
 * Loads the environment of the exec service into the editor, one NAME=value line per variable in
 * name order; a failure shows its stack trace instead.
 */
internal class HealthCheckTabEntityExecServiceViewClosure2x1(
  private val execService: ExecService,
  private val environmentEditorState: StateCell<SimpleEditorState>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val text = try {
      execService.getEnvironment().entries.sortedBy { it.key }.joinToString("\n") { "${it.key}=${it.value}" }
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
