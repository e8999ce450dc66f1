/*
 * Single stateless instance that, inside a change scope, creates a new
 * WorkspaceStorageSnapshotReadyEntity under default part 1 and returns it.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope

internal object WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x1 : (ChangeScope) -> WorkspaceStorageSnapshotReadyEntity {
  override fun invoke(scope: ChangeScope): WorkspaceStorageSnapshotReadyEntity {
    return scope.withDefaultPart(1) { new(WorkspaceStorageSnapshotReadyEntity) }
  }
}
