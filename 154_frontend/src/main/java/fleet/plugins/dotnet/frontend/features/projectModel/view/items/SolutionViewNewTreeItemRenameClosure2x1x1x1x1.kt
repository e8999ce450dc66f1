/*
 * Collects the results of a project model modification flow. An error result stores its message as
 * a ValidationError in the shared errorRef, so a later error overwrites an earlier one. A
 * successful operation is handed to the undo session.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.fs.UndoSessionContext
import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.common.api.ProjectModelModificationException
import fleet.plugins.dotnet.common.api.ProjectModelOperation
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class SolutionViewNewTreeItemRenameClosure2x1x1x1x1(
  private val errorRef: AtomicReference<ValidationError?>,
  private val undoSession: UndoSessionContext,
) : FlowCollector<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
  override suspend fun emit(value: RpcResult<ProjectModelOperation, ProjectModelModificationException>) {
    val error = value.errorOrNull()
    if (error != null) {
      errorRef.set(ValidationError(error.message))
      return
    }
    // This line is reached only when errorOrNull returned null, so getOrThrow sees a success.
    undoSession.handleProjectModelOperation(value.getOrThrow())
  }
}
