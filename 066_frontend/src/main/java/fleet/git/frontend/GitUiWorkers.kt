/*
 * Builds the Git parts of the frontend from database entities. startUiWorkers first makes sure one
 * KnownRepositoriesEntity exists and then starts a supervised worker. createUi, createSyncLists
 * and updateCommitMessage each react to matching entities with launchOnEach, and
 * registerHeaderWidget waits for a condition before it adds the branch selector. createUi reads
 * KnownRepositoriesEntity.single(), so the record created at startup has to exist before it runs.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.message
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.query
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.supervisorScope

internal fun ContributionScope.startUiWorkers(pluginScope: PluginScope) {
  // This runs before the worker is registered, so the known-repositories record is in place by the
  // time the worker starts.
  initializeKnownRepositories()

  worker("create git ui for repositories") {
    // Under supervisorScope, a failing child coroutine does not cancel its siblings.
    supervisorScope(GitUiWorkersStartUiWorkersClosure1x1(pluginScope))
  }
}

private fun ContributionScope.initializeKnownRepositories(): Unit {
  val existing = KnownRepositoriesEntity.all()
  // The record is created only when none exists, so starting again does not add a second one. It
  // begins with an empty set of worktrees and is stored under the frontend storage key.
  if (existing.isEmpty()) {
    new(KnownRepositoriesEntity) {
      it[KnownRepositoriesEntity.worktreesAttr] = persistentSetOf()
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
  }
}

internal suspend fun createUi() {
  // single() depends on exactly one record being present, which initializeKnownRepositories sets
  // up.
  val knownRepositories = KnownRepositoriesEntity.single()

  // One coroutine is launched for each workspace root. collectLatest drops unfinished handling
  // whenever the query emits a new value.
  SharedWorkspaceRootEntity.each().launchOnEach { root ->
    query(GitUiWorkersCreateUiClosure2x1(root)).collectLatest(GitUiWorkersCreateUiClosure2x2(knownRepositories))
  }
}

internal suspend fun createSyncLists() {
  data class SyncListUpdateEvent(
    val syncLists: GitSyncListsEntity,
    val repository: RepositoryEntity,
    val headBranch: GitBranchEntity?,
    val headCommit: GitCommitEntity?,
    val remoteName: String?,
    val remoteCommit: GitCommitEntity?,
  )

  GitSyncListsEntity.each().mapNotNull { syncLists ->
    val repository = syncLists.repository
    val head = repository.head
    val headBranch = head as? GitBranchEntity
    /**
     * remoteName is null when the head is not a branch, has no remote, or the remote ref does not
     * resolve to a branch in this repository.
     */
    val remoteName = headBranch?.remote?.let { remote -> repository.findBranch(remote.ref)?.refname }
    // the local branch entity tracking the remote branch of the head, in the same repository
    val remoteCommit = remoteName?.let { name ->
      GitBranchEntity.refnameAttr.entities(name).firstOrNull { it.repository == repository }?.commit()
    }

    /**
     * The data class compares all six fields, so a new head commit or remote commit gives an
     * unequal event, even though the handler does not destructure those values.
     */
    SyncListUpdateEvent(syncLists, repository, headBranch, head.commit(), remoteName, remoteCommit)
  }.launchOnEach { (syncLists, repository, headBranch, _, remoteName) ->
    change(GitUiWorkersCreateSyncListsClosure3x1(headBranch, remoteName, syncLists, repository))
  }
}

internal suspend fun updateCommitMessage() {
  ChangesViewSettingsEntity.each()
    .map(GitUiWorkersUpdateCommitMessageClosure2)
    .filter(GitUiWorkersUpdateCommitMessageClosure3)
    .launchOnEach { (settings, repositories, inProgressOperations) ->
      val inProgressOperation = inProgressOperations.firstOrNull()
      // Only the first in-progress operation counts. For example, a revert of a commit whose
      // message is "Fix" starts as "Fix", a blank line, then "This reverts commit" followed by the
      // oid.
      val initialCommitMessage =
        when {
          inProgressOperation is InProgressOperation.Rebase -> inProgressOperation.commit.meta.message

          inProgressOperation is InProgressOperation.Merge -> inProgressOperation.commit.meta.message

          inProgressOperation is InProgressOperation.Revert -> {
            inProgressOperation.commit.meta.message + "\n\nThis reverts commit ${inProgressOperation.commit.oid.oid}"
          }

          inProgressOperation is InProgressOperation.CherryPick -> {
            inProgressOperation.commit.meta.message + "\n\n(cherry picked from commit ${inProgressOperation.commit.oid.oid})"
          }

          // Amend is used only when no operation is in progress. The previous head message is
          // trimmed, and a missing commit gives an empty string.
          settings.amend -> {
            // prefer a repository with existing unconflicted changes, otherwise take the first one
            val repoForCommit = repositories.firstOrNull { repository -> entities(FileStatusEntity.repoAttr, repository).any { it.exists() && it.toSimpleStatus() != GitFileStatus.Conflict } }
                                ?: repositories.first()
            (repoForCommit.head.commit()?.meta?.message ?: "").trim()
          }

          else -> ""
        }

      change(GitUiWorkersUpdateCommitMessageClosure4x1(initialCommitMessage))
    }
}

internal suspend fun registerHeaderWidget(pluginScope: PluginScope) {
  // Suspends until the condition holds, and only then creates the header entity.
  waitFor(GitUiWorkersRegisterHeaderWidgetClosure2)
  change {
    new(WindowHeaderBarExtensionEntity) {
      // The branchSelector key identifies this header bar extension.
      it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.branchSelector
      it[WindowHeaderBarExtensionEntity.barAttr] =
        GitUiWorkersSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(GitUiWorkersRegisterHeaderWidgetClosure3x1x1(pluginScope))
    }
  }
}
