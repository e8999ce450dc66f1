/*
 * Loads one source set's compile classpath over RPC and reports progress, result or failure
 * through two shared state cells. It first shows a loading message in the editor and empties the
 * list. It then collects the whole classpath flow, stores it in the list cell and resets the
 * editor. On any failure other than cancellation, the editor shows the stack trace and the list is
 * emptied.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList
import elnovia.StateCell

internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x2x1(
  private val dependenciesState: StateCell<SimpleEditorState>,
  private val dependenciesListState: StateCell<List<ClasspathEntry>>,
  private val projectModelService: Service<JvmProjectModelApi>,
  private val projectRootId: ProjectRootId,
  private val sourceSet: JvmSourceSet,
  private val includeTests: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      dependenciesState.update(LoadingEditorState)
      dependenciesListState.update(LoadingClasspathEmpty)

      val classpathFlow = diagnosticsRpcCall(projectModelService) { projectModelApi ->
        projectModelApi.getSourceSetCompileClasspath(projectRootId, sourceSet.id, includeTests)
      }
      // toList waits for the flow to complete, so the list cell never receives a partial
      // classpath.
      val classpath = classpathFlow.toList()

      dependenciesListState.update(ConstantClasspath(classpath))
      dependenciesState.update(EmptyEditorState)
    }
    catch (t: Throwable) {
      // Cancellation is rethrown so the coroutine stops rather than showing its stack trace as an
      // error.
      if (t is CancellationException) throw t
      // Any failure shows its stack trace in place of the dependency list
      dependenciesState.update(StackTraceEditorState(t))
      dependenciesListState.update(FailedClasspathEmpty)
    }
  }
}
