/*
 * Mirrors the Xcode project state streamed for one project root into an XcodeWorkspaceEntity
 * linked to that root. Each emitted state is applied in its own change transaction, which deletes,
 * updates or creates that entity depending on the state's path.
 */
package fleet.mercury.workspace.xcode

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.kernel.change
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.protocol.XcodeProjectModelApi

/**
 * Both functions compile to static methods taking a SharedProjectRootEntity, so the extension
 * needs a distinct JVM name to avoid a signature clash.
 */
@JvmName("watchXcodeProjectModelOfRoot")
internal suspend fun SharedProjectRootEntity.watchXcodeProjectModel() {
  watchXcodeProjectModel(this)
}

internal suspend fun watchXcodeProjectModel(projectRootEntity: SharedProjectRootEntity) {
  withProjectRootSingleton(XcodeProjectModelApi, projectRootEntity) { projectModelService ->
    projectModelService.api.xcodeProjectState(projectRootEntity.id).collect { state ->
      change {
        val workspacePath = state.workspacePath
        // A null path deletes only this root's workspace entity.
        if (workspacePath == null) {
          // No workspace in the project any more: drop this root's workspace entity
          entityOnNonUniqueAttribute(XcodeWorkspaceEntity.rootAttr, projectRootEntity)?.let { delete(it) }
          return@change
        }
        // The workspace address reuses the root's host id, so the path resolves on the same host
        // as the root.
        val workspacePathAddress = FileAddress(projectRootEntity.fileAddress.hostId, workspacePath)
        // Updating a found entity in place means repeated states never add a second entity here.
        entityOnNonUniqueAttribute(XcodeWorkspaceEntity.rootAttr, projectRootEntity)?.also { xcodeWorkspaceEntity ->
          xcodeWorkspaceEntity[XcodeWorkspaceEntity.activeAttr] = state.ready
          xcodeWorkspaceEntity[XcodeWorkspaceEntity.pathAttr] = workspacePathAddress
        } ?: run {
          // First workspace seen for this root: create its entity
          withDefaultPart(2) {
            XcodeWorkspaceEntity.new {
              it[XcodeWorkspaceEntity.rootAttr] = projectRootEntity
              it[XcodeWorkspaceEntity.activeAttr] = state.ready
              it[XcodeWorkspaceEntity.pathAttr] = workspacePathAddress
            }
          }
        }
      }
    }
  }
}
