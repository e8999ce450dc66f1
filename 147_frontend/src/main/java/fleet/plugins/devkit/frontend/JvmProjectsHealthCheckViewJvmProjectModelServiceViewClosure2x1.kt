/*
 * Loads the available JVM projects into two shared state cells when run as a coroutine. It first
 * passes the x1 and x2 objects to update the editor and list cells, then fetches projects through
 * diagnosticsRpcCall, stores them, and replaces the editor with an empty read-only one.
 * Cancellation is rethrown, but any other failure puts the stack trace in a read-only editor and
 * empties the list.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.java.common.JvmProjectModelService
import fleet.java.protocol.JvmProject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure2x1(
  val editorState: StateCell<SimpleEditorState>,
  val listState: StateCell<List<JvmProject>>,
  val projectModelService: JvmProjectModelService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      editorState.update(JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure2x1x1)
      listState.update(JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure2x1x2)

      val projects = diagnosticsRpcCall(projectModelService) {
        it.getAvailableProjects()
      }
      listState.update { projects }
      editorState.update { simpleEditor(editable = false) }
    }
    catch (e: CancellationException) {
      // cancellation must propagate; any other failure is shown in the editor
      throw e
    }
    catch (t: Throwable) {
      // The list is also emptied here, because a failure at the editor update can come after the
      // fetched projects were stored.
      editorState.update { simpleEditor(Text.fromString(t.stackTraceToString()), editable = false) }
      listState.update { emptyList() }
    }
  }
}
