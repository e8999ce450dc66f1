/*
 * A predicate that selects repositories with no discoverers left, treating them as orphans.
 */
package fleet.git.workspace

import fleet.git.common.SharedRepositoryEntity

internal object GitRepositoryDiscoveryReapOrhpanedRepositoriesClosure2 : (SharedRepositoryEntity) -> Boolean {
  override fun invoke(repo: SharedRepositoryEntity): Boolean {
    return !repo.hasDiscoverers()
  }
}
