/*
 * Pairs one WorkspaceId with one WorkspaceEntity, and both sides are unique. CascadeDeleteBy on
 * workspace ties this entity's lifetime to that workspace.
 */
package fleet.common

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.api.WorkspaceId
import fleet.kernel.SharedEntity

interface WorkspaceIdEntity : SharedEntity {
  @Unique
  var workspaceId: WorkspaceId

  @CascadeDeleteBy
  @Unique
  var workspace: WorkspaceEntity
}
