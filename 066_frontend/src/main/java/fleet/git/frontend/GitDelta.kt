/*
 * A diff delta for git that carries its file status and repository, and derives the generic VCS
 * status from that status.
 */
package fleet.git.frontend

import fleet.diff.frontend.Delta
import fleet.frontend.VcsStatus
import fleet.git.protocol.GitFileStatus

interface GitDelta : Delta {
  val status: GitFileStatus
  override val vcsStatus: VcsStatus get() = toVcsStatus(status)
  val repository: RepositoryEntity
}
