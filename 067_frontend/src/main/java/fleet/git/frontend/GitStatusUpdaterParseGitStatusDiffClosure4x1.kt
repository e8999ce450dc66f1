/*
 * Builds a change-scope action that deletes the status, staged content and conflict entities for
 * one file address built from a worktree host and path.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath

internal class GitStatusUpdaterParseGitStatusDiffClosure4x1(
  private val worktreeHostId: HostId,
  private val itPath: ProtocolPath,
) : (ChangeScope) -> Unit {
  override fun invoke(map: ChangeScope) {
    val address = FileAddress(worktreeHostId, itPath)

    // Each lookup yielding null is skipped, so missing entities need no prior check.
    entity(FileStatusEntity.AddressAttr, address)?.let { map.delete(it) }
    // staged content is unique per address; more than one match throws
    lookupOne(GitStagedDocumentContentEntity::address, address)?.let { map.delete(it) }
    address.getConflict()?.let { map.delete(it) }
  }
}
