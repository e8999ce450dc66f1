/*
 * Declares the database entity for one dev workspace: identity, branch, repository, status and
 * reason, display and deletion state, owner and template, plus a suspend callback that opens it
 * for a socket id.
 */
package fleet.plugins.space

import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.EnvDelayedDeletion
import circlet.rd.api.RdWorkspaceState

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import java.time.LocalDateTime

interface WorkspaceEntity : LegacyEntity {
  @Indexed
  var id: String
  var branch: String
  var created: LocalDateTime
  var deletionState: EnvDelayedDeletion?
  var displayState: DevEnvironmentDisplayState
  var repoName: String
  var open: suspend (socketId: Long) -> Unit

  /**
   * Deleting the referenced account also deletes this workspace entity.
   */
  @CascadeDeleteBy
  var account: SpaceAccount
  var status: RdWorkspaceState
  var stateReason: String
  var name: String
  var ideVersion: String?
  var externalId: String
  var owner: WorkspaceUserProfile?
  var templateId: String
}
