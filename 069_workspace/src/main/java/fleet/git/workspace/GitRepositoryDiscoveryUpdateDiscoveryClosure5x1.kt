/*
 * Records the result of one git repository discovery pass for a workspace root inside a shared
 * change. It first sets the root's entry in the status map and merges per-path failures. It then
 * links each newly found worktree to a repository entity and marks it as a project root. Last, it
 * detaches the root from repositories it no longer finds. Both maps are only read.
 */
package fleet.git.workspace

import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.lookupProjectRoot
import fleet.common.fs.markProjectRoot
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import fleet.git.common.SharedRepositoryEntity
import fleet.git.common.addDiscoverer
import fleet.git.common.removeDiscoverer
import com.jetbrains.rhizomedb.delete
import fleet.kernel.SharedChangeScope

internal class GitRepositoryDiscoveryUpdateDiscoveryClosure5x1(
  private val discoveryState: RepositoryDiscoveryState,
  private val reposWithGitDir: HashMap<FileAddress, FileAddress>,
  private val failures: HashMap<FileAddress, RepositoryDiscoveryStatus.Failed>,
  private val root: SharedWorkspaceRootEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    with(shared) {
      discoveryState[RepositoryDiscoveryState.repositoryStatusAttr] = when {
        // With nothing found but failures present, the root's own entry is dropped so that only
        // the failure entries added next describe it.
        reposWithGitDir.isEmpty() && failures.isNotEmpty() -> discoveryState.repositoryStatus.remove(root.dirAddress)
        reposWithGitDir.isNotEmpty() -> discoveryState.repositoryStatus.put(root.dirAddress, RepositoryDiscoveryStatus.Found)
        else -> discoveryState.repositoryStatus.put(root.dirAddress, RepositoryDiscoveryStatus.NotFound)
      }
      // Failures are merged after the root entry, so a failure keyed by the root's own address
      // replaces Found or NotFound.
      discoveryState[RepositoryDiscoveryState.repositoryStatusAttr] = discoveryState.repositoryStatus.putAll(failures)

      val rootRepositories = SharedRepositoryEntity.byDiscoverer(root).associateBy { it.worktree }
      // Only worktrees this root does not already discover are linked, and an existing entity for
      // the worktree is reused before a new one is created.
      reposWithGitDir.filterNot { (worktree, _) -> worktree in rootRepositories }.forEach { (worktree, gitDir) ->
        val actualRepository = SharedRepositoryEntity.byWorktree(worktree)
                               ?: shared.SharedRepositoryEntity(worktree, gitDir)

        addDiscoverer(actualRepository, root)

        markProjectRoot(
          root,
          actualRepository.worktree,
          "git_status_worker_cli",
          ConfiguratorId("git"),
          false
        )
      }

      // Repositories this root no longer discovers lose it as a discoverer and as a project root owner
      rootRepositories.filterNot { (worktree, _) -> worktree in reposWithGitDir }.forEach { (_, repository) ->
        removeDiscoverer(repository, root)
        // Only relations pointing at this root are deleted, so other roots keep their claim on the
        // same project root.
        lookupProjectRoot(repository.worktree, "git_status_worker_cli")?.workspaceRootRelations?.filter { it.workspaceRoot == root }?.forEach { it.delete() }
      }
    }
  }
}
