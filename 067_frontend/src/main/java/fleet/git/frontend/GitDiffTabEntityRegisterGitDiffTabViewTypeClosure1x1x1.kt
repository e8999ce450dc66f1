/*
 * Predicate that returns true only when at least one repository entity exists.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.byEntityType

internal object GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return !byEntityType(RepositoryEntity::class).isEmpty()
  }
}
