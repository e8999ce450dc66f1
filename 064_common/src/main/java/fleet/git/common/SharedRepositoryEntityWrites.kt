package fleet.git.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.remove
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

/**
 * Makes the shared entity of a repository with its worktree and its git directory, with no
 * discoverer yet.
 */
fun SharedChangeScope.SharedRepositoryEntity(worktreeAddress: FileAddress, gitDirAddress: FileAddress): SharedRepositoryEntity =
  new(SharedRepositoryEntity) {
    it[SharedRepositoryEntity.WorktreeAttr] = worktreeAddress
    it[SharedRepositoryEntity.DotGitPathAttr] = gitDirAddress
  }

/** Records that [discoverer] (a workspace root or a document) found [repository]. */
fun SharedChangeScope.addDiscoverer(repository: SharedRepositoryEntity, discoverer: Entity) {
  repository.add(SharedRepositoryEntity.DiscoverersAttr, discoverer)
}

/** Drops [discoverer] from the entities that found [repository]. */
fun SharedChangeScope.removeDiscoverer(repository: SharedRepositoryEntity, discoverer: Entity) {
  repository.remove(SharedRepositoryEntity.DiscoverersAttr, discoverer)
}
