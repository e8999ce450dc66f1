/*
 * Supplier that returns the captured workspace root's repositories, read anew on each call.
 */
package fleet.git.frontend

import fleet.common.fs.SharedWorkspaceRootEntity

internal class GitUiWorkersCreateUiClosure2x1(
  private val root: SharedWorkspaceRootEntity,
) : () -> Set<RepositoryEntity> {
  override fun invoke(): Set<RepositoryEntity> = root.repositories
}
