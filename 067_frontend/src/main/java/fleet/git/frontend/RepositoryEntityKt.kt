/*
 * Creates a frontend repository entity and its command executor in one change scope, and derives
 * paths, host API, lock state and lookups from the shared repository record. Every lookup goes
 * from an address or workspace root to the shared record, then to the frontend entity whose shared
 * field points at it. Only repositories() and findRepository drop repositories that don't belong
 * to a workspace root.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.selfAndParents
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.common.GitFeatureProvider
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitHostApi
import io.lacuna.bifurcan.Set
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.channels.Channel

fun ChangeScope.RepositoryEntity(
  shared: SharedRepositoryEntity,
  head: GitHead,
): RepositoryEntity = run {
  // Authors and remotes start empty, and the head entity is built from the new repository itself.
  val repositoryEntity: RepositoryEntity = new(RepositoryEntity::class) {
    this.shared = shared
    this.authors = Set()
    this.remotes = listOf()
    this.head = createHeadEntity(this@RepositoryEntity, this, head)
  }
  // The queue is unbounded, so sending a command never suspends for lack of room.
  val queue = Channel<GitCommand>(capacity = Channel.UNLIMITED)
  // The executor is created after the repository so that it can reference it.
  new(RepositoryCommandsExecutor::class) {
    this.repository = repositoryEntity
    this.commandsQueue = queue
    this.locks = persistentHashSetOf()
    this.controls = persistentHashMapOf()
  }
  repositoryEntity
}

val RepositoryEntity.worktree: FileAddress
  get() = shared.worktree

val RepositoryEntity.dotGitPath: FileAddress
  get() = shared.dotGitPath

val RepositoryEntity.headPath: FileAddress
  get() = headPath(dotGitPath)

val RepositoryEntity.indexPath: FileAddress
  get() = indexPath(dotGitPath)

val RepositoryEntity.configPath: FileAddress
  get() = configPath(dotGitPath)

fun RepositoryEntity.hostApi(): GitHostApi? {
  return GitFeatureProvider.lookup(worktree.hostId)?.hostApi
}

val RepositoryEntity.locked: Boolean
  get() = executor.busy

val RepositoryEntity.belongsToAWorkspaceRoot: Boolean
  get() = shared.belongsToWorkspaceRoot

val SharedWorkspaceRootEntity.repositories: kotlin.collections.Set<RepositoryEntity>
  get() = SharedRepositoryEntity.byDiscoverer(this).mapNotNull { lookupOne(RepositoryEntity::shared, it) }.toSet()

val DocumentEntity.repository: RepositoryEntity?
  get() = documentFileEntity?.canonicalAddress?.repository

// Nearest repository whose worktree is this address or one of its parents.
val FileAddress?.repository: RepositoryEntity?
  get() {
    // A null address gives null.
    val path = this?.selfAndParents ?: return null
    for (node in path) {
      val sharedEntity = node.let { SharedRepositoryEntity.byWorktree(it) }
      val repo = if (sharedEntity != null) lookupOne(RepositoryEntity::shared, sharedEntity) else null
      // A shared record without a frontend entity doesn't end the search, so it continues with the
      // parent.
      return repo ?: continue
    }
    return null
  }

fun repositories(): kotlin.collections.Set<RepositoryEntity> =
  byEntityType(RepositoryEntity::class).filter { it.belongsToAWorkspaceRoot }.toSet()

fun findRepository(worktree: FileAddress): RepositoryEntity? {
  // Unlike FileAddress.repository, this requires an exact worktree match and membership in a
  // workspace root.
  return SharedRepositoryEntity.byWorktree(worktree)?.let { lookupOne(RepositoryEntity::shared, it) }?.takeIf { it.belongsToAWorkspaceRoot }
}
