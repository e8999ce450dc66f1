/*
 * Creates RepositoryEntity instances and provides derived paths and lookups over them. The
 * constructor function creates the entity, attaches its head, then creates a command executor
 * pointing at it, and locked reads that executor's busy flag. Lookups go from a file address or
 * document, through the shared entity for a worktree, to its unique frontend entity.
 * repositories() and findRepository also drop repositories that do not belong to a workspace root.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.selfAndParents
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.common.GitFeatureProvider
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitHostApi

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.channels.Channel

fun ChangeScope.RepositoryEntity(
  shared: SharedRepositoryEntity,
  head: GitHead,
): RepositoryEntity {
  val repo = RepositoryEntity.new {
    it[RepositoryEntity.sharedAttr] = shared
    it[RepositoryEntity.authorsAttr] = io.lacuna.bifurcan.Set()
    it[RepositoryEntity.remotesAttr] = emptyList()
  }
  // Head is set only after new because createHeadEntity needs the created repo, and reading head
  // before this line would throw.
  repo[RepositoryEntity.headAttr] = createHeadEntity(this, repo, head)
  // With unlimited capacity, sending a command never suspends waiting for room.
  val initialCommands = Channel<GitCommand>(capacity = Channel.UNLIMITED)
  RepositoryCommandsExecutor.new {
    it[RepositoryCommandsExecutor.repositoryAttr] = repo
    it[RepositoryCommandsExecutor.commandsQueueAttr] = initialCommands
    it[RepositoryCommandsExecutor.locksAttr] = persistentHashSetOf()
    it[RepositoryCommandsExecutor.cancellationTokensAttr] = persistentHashMapOf()
  }
  return repo
}

val RepositoryEntity.worktree
  get() = shared.worktree

val RepositoryEntity.dotGitPath
  get() = shared.dotGitPath

val RepositoryEntity.headPath
  get() = headPath(dotGitPath)

val RepositoryEntity.indexPath
  get() = indexPath(dotGitPath)

val RepositoryEntity.configPath
  get() = configPath(dotGitPath)

fun RepositoryEntity.hostApi(): GitHostApi? {
  val fileAddressHostId = worktree.hostId
  // Returns null when no feature provider is found for the worktree's host.
  val gitFeatureProvider = GitFeatureProvider.lookup(fileAddressHostId)
  return gitFeatureProvider?.hostApi
}

val RepositoryEntity.locked: Boolean
  get() = executor.busy

val RepositoryEntity.belongsToAWorkspaceRoot: Boolean
  get() = shared.belongsToWorkspaceRoot

val SharedWorkspaceRootEntity.repositories: Set<RepositoryEntity>
  get() = SharedRepositoryEntity.byDiscoverer(this).mapNotNull { repoSharedEntity ->
    RepositoryEntity.sharedAttr.entity(repoSharedEntity)
  }.toSet()

val DocumentEntity.repository: RepositoryEntity?
  get() = documentFileEntity?.canonicalAddress?.let { documentAddress ->
    documentAddress.repository
  }

// Nearest repository whose worktree is this address or one of its parents
val FileAddress?.repository: RepositoryEntity?
  get() {
    // Checks the address first, then each parent, and stops at the first worktree that has a
    // frontend entity. A file under /a/b in a repository rooted at /a resolves to /a's repository,
    // and a null receiver gives null.
    val repositoryObj = this?.selfAndParents?.firstNotNullOfOrNull { fileAddress ->
      SharedRepositoryEntity.byWorktree(fileAddress)?.let {
        RepositoryEntity.sharedAttr.entity(it)
      }
    }
    return repositoryObj
  }

fun repositories(): Set<RepositoryEntity> {
  return RepositoryEntity.all()
    .filter { it.belongsToAWorkspaceRoot }
    .toSet()
}

/**
 * Unlike FileAddress.repository, this matches the exact worktree only, not its parents, and gives
 * null for repositories outside workspace roots.
 */
fun findRepository(worktree: FileAddress): RepositoryEntity? {
  val shared = SharedRepositoryEntity.byWorktree(worktree) ?: return null
  val repositoryEntity = RepositoryEntity.sharedAttr.entity(shared) ?: return null
  return if (repositoryEntity.belongsToAWorkspaceRoot) {
    repositoryEntity
  }
  else {
    null
  }
}
