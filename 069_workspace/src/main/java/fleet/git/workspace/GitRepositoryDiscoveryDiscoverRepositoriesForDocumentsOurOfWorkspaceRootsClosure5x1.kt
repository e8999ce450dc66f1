/*
 * Keeps the shared repository entities in step with the git repository found above one document's
 * path on a host. Each distinct result from the git host API runs in a shared change. In that
 * change, the document is removed as a discoverer from every repository that lists it. When a
 * repository was found, the document is then added to the entity for that repository's worktree.
 */
package fleet.git.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.git.common.SharedRepositoryEntity
import fleet.git.common.addDiscoverer
import fleet.git.common.removeDiscoverer
import fleet.git.protocol.GitHostApi
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class GitRepositoryDiscoveryDiscoverRepositoriesForDocumentsOurOfWorkspaceRootsClosure5x1(
  private val gitApi: Service<GitHostApi>,
  private val documentAddress: FileAddress,
  private val document: DocumentEntity,
  private val hostId: HostId,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // distinctUntilChanged drops consecutive equal results, so a transaction runs only when the
    // found repository changes.
    gitApi.api.discoverRepositoryUp(documentAddress.path)
      .distinctUntilChanged()
      .collect { repo ->
        GitRepositoryDiscovery.logger.info {
          "Updating repository for document $documentAddress: ${repo?.worktree?.joinToString()}"
        }
        change {
          shared {
            if (repo == null) {
              SharedRepositoryEntity.byDiscoverer(document).forEach { repo ->
                removeDiscoverer(repo, document)
              }
            }
            else {
              // Removing first means the document keeps no link to an old repository after it
              // moves to another one. If the worktree is unchanged, the document is removed and
              // then added again to the same entity.
              SharedRepositoryEntity.byDiscoverer(document).forEach { repo ->
                removeDiscoverer(repo, document)
              }
              val worktreeAddress = FileAddress(hostId, repo.worktree)
              // Reuse the repository entity shared for this worktree, if any
              val actualRepository = SharedRepositoryEntity.byWorktree(worktreeAddress)
                                     ?: SharedRepositoryEntity(
                                       worktreeAddress = worktreeAddress,
                                       gitDirAddress = FileAddress(hostId, repo.gitDirPath),
                                     )
              addDiscoverer(actualRepository, document)
            }
          }
        }
      }
  }
}
