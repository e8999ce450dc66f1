/*
 * Predicate that accepts every repository and branch, returning true regardless of its arguments.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import elnovia.model.LookupScope

internal object GitActionsSingleRepositoryCallbackClosure : (LookupScope, RepositoryEntity, VcsBranch) -> Boolean {
  @Suppress("unused")
  override fun invoke(scope: LookupScope, entity: RepositoryEntity, branch: VcsBranch): Boolean {
    return true
  }
}
