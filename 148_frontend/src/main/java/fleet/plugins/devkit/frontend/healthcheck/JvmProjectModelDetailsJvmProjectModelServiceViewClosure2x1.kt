/*
 * Loads the available JVM projects from the project model service into two state cells. Both cells
 * are reset first, then the remote call runs. On success the list gets the projects and the editor
 * is emptied; on failure the editor shows the stack trace and the list is emptied.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.common.topology.Service
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

/**
 * Holds the editor and list cells it writes, and the service it queries; it is run as a suspending
 * function with a coroutine scope.
 */
internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure2x1(
  private val editorState: StateCell<SimpleEditorState>,
  private val listState: StateCell<List<JvmProject>>,
  private val projectModelService: Service<JvmProjectModelApi>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // Both cells are reset before the remote call, so earlier results are not shown while
      // loading.
      editorState.update(JvmProjectModelDetailsJvmProjectModelServiceViewClosure2x1x1)
      listState.update(JvmProjectModelDetailsJvmProjectModelServiceViewClosure2x1x2)
      val projects = diagnosticsRpcCall(projectModelService) { api -> api.getAvailableProjects() }
      listState.update { _ -> projects }
      editorState.update { _ -> simpleEditor(singleLine = false) }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown ahead of the Throwable branch, so a cancelled load stops the
      // coroutine rather than being shown as an error.
      throw e
    }
    catch (t: Throwable) {
      // Show the failure's stack trace in the editor instead of the project list
      editorState.update { _ -> simpleEditor(text = Text.fromString(t.stackTraceToString()), singleLine = false) }
      // Also clears projects already set, for a failure that comes after the list update.
      listState.update { _ -> emptyList() }
    }
  }
}
