/*
 * Builds the branch popup entries and header data for one worktree, covering either a discovered
 * repository or a failed detection. Both cases expose the worktree address, a list of popup items
 * and a HeaderData, and items can prepend a header built from toHeaderData. For a repository, an
 * in-progress operation takes priority over the HEAD state in both the header and the item list.
 * In that case the branch actions are replaced by a single conflict-resolution action.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.icons.IconKeys
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope

sealed interface DiscoveryResult {
  val address: FileAddress

  fun items(withHeader: Boolean): List<GitBranchesPopupItem>

  fun toHeaderData(): HeaderData

  data class DiscoveredRepository(private val pluginScope: PluginScope, private val repository: RepositoryEntity) : DiscoveryResult {
    override val address: FileAddress = repository.worktree

    override fun items(withHeader: Boolean): List<GitBranchesPopupItem> {
      val items = mutableListOf<GitBranchesPopupItem>()
      if (withHeader) {
        val headerData = toHeaderData()
        // A detached HEAD header carries the tooltip and warning icon, and a header on a branch
        // shows only the worktree name. With an operation in progress, the operation title is
        // appended after the name.
        items += when {
          repository.inProgressOperation != null -> GitBranchesPopupItem.RepositoryBranchesHeader(repository.worktree.name + ": " + headerData.title)
          repository.head is GitCommitEntity -> GitBranchesPopupItem.RepositoryBranchesHeader(repository.worktree.name, headerData.tooltip, headerData.icon)
          repository.head is GitBranchEntity -> GitBranchesPopupItem.RepositoryBranchesHeader(repository.worktree.name)
          else -> error("unreachable")
        }
      }

      if (repository.inProgressOperation != null) {
        items += GitBranchesPopupItem.ResolveConflictsAction(repository)
      }
      else {
        items += GitBranchesPopupItem.CreateNewBranchAction(repository)

        items += GitBranchesPopupItem.HeadBranchItem(repository)

        // the current branch is already shown by the head item
        repository.localBranches()
          .filterNot { branch: VcsBranch -> (repository.head as? GitBranchEntity)?.let { branch.refname == it.refname } ?: false }
          .let { localBranches ->
            if (localBranches.size > 4) {
              // With more than four other local branches, only the first three are listed and the
              // rest move into a submenu. Five branches give three items plus the submenu, while
              // exactly four are all listed.
              localBranches.take(3).map { it.toBranchesPopupLocalItem(repository, true) }.let { localBranches ->
                items += localBranches
                items += GitBranchesPopupItem.MoreLocalBranchesSubmenu(repository)
              }
            }
            else {
              items += localBranches.map { it.toBranchesPopupLocalItem(repository, true) }
            }
          }

        // The remote submenu appears only when the repository has remotes.
        if (repository.remotes.isNotEmpty()) {
          items += GitBranchesPopupItem.RemoteBranchesSubmenu(repository)
        }
      }

      return items
    }

    override fun toHeaderData(): HeaderData = repository.inProgressOperation?.toHeaderData() ?: when (val head = repository.head) {
      is GitCommitEntity -> HeaderData(title = head.presentable(), tooltip = "HEAD detached at ${head.id.oid}", icon = IconKeys.warning)
      is GitBranchEntity -> head.presentable().let { name -> HeaderData(title = name, tooltip = "Current Branch: " + name, icon = IconKeys.Vcs.vcs) }
      else -> error("unknown HEAD type")
    }
  }

  data class DiscoveryFailed(override val address: FileAddress, val error: String?) : DiscoveryResult {
    override fun items(withHeader: Boolean): List<GitBranchesPopupItem> = buildList {
      if (withHeader) {
        val data = toHeaderData()
        add(GitBranchesPopupItem.RepositoryBranchesHeader(data.title, data.tooltip, data.icon))
      }
    }

    /**
     * A null error falls back to a generic tooltip.
     */
    override fun toHeaderData(): HeaderData = HeaderData(title = "Failed to detect git", tooltip = error ?: "Unknown error", icon = IconKeys.error)
  }
}
