/*
 * Connects file addresses to workspace root directories through the shared workspace root
 * entities.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.insight.model.WorkspaceProvider

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object FleetGlobalWorkspaceProvider : WorkspaceProvider<FileAddress> {
  override suspend fun findWorkspaceRoot(path: FileAddress): FileAddress? {
    // Returns null when no workspace root entity is found for the address.
    return findWorkspaceRootEntity(path)?.dirAddress
  }

  suspend fun workspaceRoots(): Flow<FileAddress> {
    // Takes each root's directory address from the entities returned by all() when called, then
    // emits them as a flow.
    return SharedWorkspaceRootEntity.all().map { it.dirAddress }.asFlow()
  }
}
