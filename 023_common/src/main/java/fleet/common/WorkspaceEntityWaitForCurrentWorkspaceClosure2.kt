/*
 * Zero-argument function object that returns currentWorkspace(), which is null when no workspace
 * exists.
 */
package fleet.common

import kotlin.jvm.functions.Function0

internal object WorkspaceEntityWaitForCurrentWorkspaceClosure2 : Function0<WorkspaceEntity?> {
  override fun invoke(): WorkspaceEntity? {
    return currentWorkspace()
  }
}
