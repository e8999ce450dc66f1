/*
 * Loads one source set's compile classpath into two state cells: a dependency list and a read-only
 * editor for status text. The editor first shows a loading message and the list is emptied. Once
 * the flow is fully collected, the list is set in one step and the editor is blanked. Cancellation
 * is rethrown; any other failure puts the stack trace in the editor and empties the list.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import fleet.api.ProjectRootId
import fleet.java.common.JvmProjectModelService
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmSourceSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import elnovia.StateCell

internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x2x1(
  private val dependenciesState: StateCell<SimpleEditorState>,
  private val dependenciesListState: StateCell<List<ClasspathEntry>>,
  private val projectModelService: JvmProjectModelService,
  private val projectRootId: ProjectRootId,
  private val sourceSet: JvmSourceSet,
  private val includeTests: Boolean,
): suspend (CoroutineScope) -> Unit {
  public override suspend fun invoke(
    scope: CoroutineScope,
  ) {
    try {
      val loadingEditorUpdate: LoadingEditorUpdate = LoadingEditorUpdate
      // Both cells are reset before the remote call, so entries from an earlier load never appear
      // beside the loading message.
      dependenciesState.update(loadingEditorUpdate)
      val emptyClasspathInit: EmptyClasspathInit = EmptyClasspathInit
      dependenciesListState.update(emptyClasspathInit)
      val classpathCall: suspend CoroutineScope.(JvmProjectModelService) -> Flow<ClasspathEntry> = {
        it.getSourceSetCompileClasspath(projectRootId, sourceSet.id, includeTests)
      }
      val dependenciesFlow: Flow<ClasspathEntry> = diagnosticsRpcCall(projectModelService, classpathCall)
      // toList suspends until the flow completes, so the list cell changes once with every entry
      // rather than per item.
      val dependencies: List<ClasspathEntry> = dependenciesFlow.toList()
      val classpathListUpdate: ClasspathListUpdate = ClasspathListUpdate(dependencies)
      dependenciesListState.update(classpathListUpdate)
      val emptyEditorUpdate: EmptyEditorUpdate = EmptyEditorUpdate
      dependenciesState.update(emptyEditorUpdate)
    }
    catch (e: CancellationException) {
      // Rethrown so coroutine cancellation propagates instead of being shown as an error stack
      // trace.
      throw e
    }
    catch (t: Throwable) {
      // Any other failure is shown as a stack trace and clears the dependency list
      val errorEditorUpdate: ErrorEditorUpdate = ErrorEditorUpdate(t)
      dependenciesState.update(errorEditorUpdate)
      val emptyClasspathOnError: EmptyClasspathOnError = EmptyClasspathOnError
      dependenciesListState.update(emptyClasspathOnError)
    }
  }
}
