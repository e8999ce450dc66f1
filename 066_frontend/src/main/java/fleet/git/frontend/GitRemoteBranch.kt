package fleet.git.frontend

import fleet.git.protocol.VcsRemoteBranch
import kotlinx.serialization.Serializable

/**
 * The remote branch a local branch tracks: [ref] is its full refname (refs/remotes/origin/main) or
 * the branch name on the remote (refs/heads/main), [remoteName] the remote (origin).
 */
@Serializable
data class GitRemoteBranch(val ref: String, val remoteName: String) {
  constructor(remote: VcsRemoteBranch) : this(remote.ref, remote.remoteName)

  /** The branch name on the remote, e.g. main. */
  val branchName: String
    get() = ref.removePrefix("refs/remotes/$remoteName/").removePrefix("refs/heads/")
}
