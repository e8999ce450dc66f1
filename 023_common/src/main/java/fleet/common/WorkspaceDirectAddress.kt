/*
 * Shared entity linking an ip and port to a workspace, annotated unique and cascade-deleted by it.
 */
package fleet.common

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.kernel.SharedEntity

interface WorkspaceDirectAddress : SharedEntity {
  @Unique
  @CascadeDeleteBy
  var workspace: WorkspaceEntity
  var ip: String
  var port: Int
}
