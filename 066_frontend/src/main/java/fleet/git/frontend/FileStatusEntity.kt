/*
 * Keeps one file's git status as a rhizomedb entity tied to a repository. It stores two pairs of
 * staged and unstaged statuses: one pair reported by git and one speculative pair written before
 * git confirms a change. toggleStatusSpeculative and setSpeculativeStatus write the speculative
 * pair and record a pending request. persistSpeculativeState stamps that pair with the index time,
 * and clearSpeculativeState resets it to the git values. The public staged and unstaged values
 * take whichever value in each pair has the larger indexMTime.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getOptional

import fleet.api.FileAddress
import fleet.git.protocol.GitFileStatus
import fleet.util.UID

data class FileStatusEntity(override val eid: Int) : Entity {

  companion object : EntityType<FileStatusEntity>(FileStatusEntity::class, ::FileStatusEntity) {

    val RepoAttr = requiredRef<RepositoryEntity>("repo", RefFlags.CASCADE_DELETE_BY)
    /**
     * The JvmName keeps this lowercase alias from clashing with the JVM getter of RepoAttr, since
     * both would otherwise be named getRepoAttr; each attribute below repeats the pattern.
     */
    @get:JvmName("getRepoAttribute") val repoAttr get() = RepoAttr

    /**
     * The unique index allows at most one status entity per file address.
     */
    val AddressAttr = requiredValue("address", FileAddress.serializer(), Indexing.UNIQUE)
    @get:JvmName("getAddressAttribute") val addressAttr get() = AddressAttr

    val OldAddressAttr = optionalValue("oldAddress", FileAddress.serializer())
    @get:JvmName("getOldAddressAttribute") val oldAddressAttr get() = OldAddressAttr

    /**
     * Holds the id of the request in flight; the speculative writers set it, and persisting or
     * clearing the speculative state resets it to null.
     */
    val PendingRequestAttr = optionalValue("pendingRequest", UID.serializer(), Indexing.INDEXED)
    @get:JvmName("getPendingRequestAttribute") val pendingRequestAttr get() = PendingRequestAttr

    val SpeculativeStagedAttr = requiredTransient<GitStatusWithTimestamp>("speculativeStaged")
    @get:JvmName("getSpeculativeStagedAttribute") val speculativeStagedAttr get() = SpeculativeStagedAttr

    val SpeculativeUnstagedAttr = requiredTransient<GitStatusWithTimestamp>("speculativeUnstaged")
    @get:JvmName("getSpeculativeUnstagedAttribute") val speculativeUnstagedAttr get() = SpeculativeUnstagedAttr

    val GitStagedAttr = requiredTransient<GitStatusWithTimestamp>("gitStaged")
    @get:JvmName("getGitStagedAttribute") val gitStagedAttr get() = GitStagedAttr

    val GitUnstagedAttr = requiredTransient<GitStatusWithTimestamp>("gitUnstaged")
    @get:JvmName("getGitUnstagedAttribute") val gitUnstagedAttr get() = GitUnstagedAttr
  }

  val repo: RepositoryEntity by RepoAttr

  val address: FileAddress by AddressAttr

  val oldAddress: FileAddress? by OldAddressAttr

  val busy: Boolean get() = this.getOptional(PendingRequestAttr) != null

  val staged: GitStatusWithTimestamp get() = getStatus(speculativeStaged, gitStaged)

  val unstaged: GitStatusWithTimestamp get() = getStatus(speculativeUnstaged, gitUnstaged)

  /**
   * Moves the effective status to the other side: with stage true and unstaged Modified,
   * speculative staged becomes Modified and speculative unstaged becomes Unchanged. If the source
   * side is Unchanged, the statuses stay as they are, but the request id is still recorded.
   */
  fun ChangeScope.toggleStatusSpeculative(stage: Boolean, requestId: UID) {
    if (stage && unstaged.status != GitFileStatus.Unchanged) {
      this@FileStatusEntity[SpeculativeStagedAttr] = GitStatusWithTimestamp(unstaged.status)
      this@FileStatusEntity[SpeculativeUnstagedAttr] = GitStatusWithTimestamp(GitFileStatus.Unchanged)
    }
    if (!stage && staged.status != GitFileStatus.Unchanged) {
      this@FileStatusEntity[SpeculativeUnstagedAttr] = GitStatusWithTimestamp(staged.status)
      this@FileStatusEntity[SpeculativeStagedAttr] = GitStatusWithTimestamp(GitFileStatus.Unchanged)
    }
    this@FileStatusEntity[PendingRequestAttr] = requestId
  }

  fun ChangeScope.setSpeculativeStatus(status: GitFileStatus, requestId: UID) {
    this@FileStatusEntity[PendingRequestAttr] = requestId
    this@FileStatusEntity[SpeculativeStagedAttr] = GitStatusWithTimestamp(status)
    this@FileStatusEntity[SpeculativeUnstagedAttr] = GitStatusWithTimestamp(status)
  }

  /**
   * Stamping both speculative values with the index modification time lets them outrank git values
   * whose indexMTime is lower.
   */
  fun ChangeScope.persistSpeculativeState(indexMTime: Long) {
    this@FileStatusEntity[PendingRequestAttr] = null
    this@FileStatusEntity[SpeculativeStagedAttr] = speculativeStaged.copy(indexMTime = indexMTime)
    this@FileStatusEntity[SpeculativeUnstagedAttr] = speculativeUnstaged.copy(indexMTime = indexMTime)
  }

  fun ChangeScope.clearSpeculativeState() {
    this@FileStatusEntity[PendingRequestAttr] = null
    // Copying the git values makes the timestamps equal, so getStatus falls back to the git
    // status.
    this@FileStatusEntity[SpeculativeStagedAttr] = gitStaged.copy()
    this@FileStatusEntity[SpeculativeUnstagedAttr] = gitUnstaged.copy()
  }

  private val speculativeStaged: GitStatusWithTimestamp by SpeculativeStagedAttr

  private val speculativeUnstaged: GitStatusWithTimestamp by SpeculativeUnstagedAttr

  private val gitStaged: GitStatusWithTimestamp by GitStagedAttr

  private val gitUnstaged: GitStatusWithTimestamp by GitUnstagedAttr

  // The speculative status wins only while it is newer than the one reported by git.
  private fun getStatus(speculative: GitStatusWithTimestamp, fromGit: GitStatusWithTimestamp): GitStatusWithTimestamp {
    // On a tie git wins: speculative 120 against git 100 returns speculative, while 100 against
    // 100 returns git.
    return if (speculative.indexMTime > fromGit.indexMTime) speculative else fromGit
  }
}
