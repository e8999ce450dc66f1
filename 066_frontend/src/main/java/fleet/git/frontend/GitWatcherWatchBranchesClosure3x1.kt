package fleet.git.frontend

import com.jetbrains.rhizomedb.entities
import fleet.git.protocol.GitHostApi
import fleet.git.protocol.VcsBranchType
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Durable body of the branches watcher: each branch list the git host reports for the repository
 * is split into local and remote branches and stored in the holder.
 */
internal class GitWatcherWatchBranchesClosure3x1(
  private val api: GitHostApi,
  private val repository: RepositoryEntity,
  private val holder: GitBranchesState,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    api.branches(repository.worktree.path).collect { branches ->
      val (local, remote) = branches.partition { it.type == VcsBranchType.Local }
      change {
        holder[GitBranchesState.localBranchesAttr] = GitBranchesState.GitBranchesWithIndex(local)
        holder[GitBranchesState.remoteBranchesAttr] = GitBranchesState.GitBranchesWithIndex(remote)
        // The branch entities made so far (the head, the remote branch it tracks) follow their refs.
        branches.forEach { branch ->
          entities(GitBranchEntity.refnameAttr, branch.refname).firstOrNull { it.repository == repository }?.let { entity ->
            branch.remote?.let { entity[GitBranchEntity.remoteAttr] = GitRemoteBranch(it) }
            entity[GitBranchEntity.commitAttr] = upsertCommit(repository, branch.oid, branch.shortOid)
          }
        }
      }
    }
  }
}
