/*
 * Describes what a Git history tab shows: either nothing, or one worktree's history, optionally
 * narrowed by a path filter and a commit.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.git.protocol.GitRef
import kotlinx.serialization.Serializable

@Serializable
internal sealed interface GitHistoryTabLocation {

  @Serializable
  data object Empty : GitHistoryTabLocation

  /**
   * A null filter leaves that filter unset.
   */
  @Serializable
  data class Repository(
    val worktree: FileAddress,
    val pathFilter: GitPathFilter? = null,
    val commitFilter: GitRef.Commit? = null,
  ) : GitHistoryTabLocation {
    /** The history of [worktree] with the commit [select] chosen in it. */
    constructor(worktree: FileAddress, select: GitRef.Commit) : this(worktree, commitFilter = select)
  }
}
