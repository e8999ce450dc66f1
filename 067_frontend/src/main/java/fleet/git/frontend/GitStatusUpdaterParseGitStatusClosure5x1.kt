package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress

/**
 * Clears all per-file git state for one address: status, staged content and conflict, all within a
 * single change scope.
 */
internal class GitStatusUpdaterParseGitStatusClosure5x1(private val status: FileStatusEntity, private val address: FileAddress) : (ChangeScope) -> Unit {
  override fun invoke(map: ChangeScope) {
    map.delete(status)
    // staged content is unique per address; more than one match throws
    lookupOne(GitStagedDocumentContentEntity::address, address)?.let(map::delete)
    address.getConflict()?.let(map::delete)
  }
}
