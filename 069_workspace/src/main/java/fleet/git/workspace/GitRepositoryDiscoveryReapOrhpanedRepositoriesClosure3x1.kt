/*
 * Deletes the single repository entity given to it, inside a shared block of a database change;
 * each instance handles one orphan.
 */
package fleet.git.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.git.common.SharedRepositoryEntity
import com.jetbrains.rhizomedb.delete
import fleet.kernel.shared

internal class GitRepositoryDiscoveryReapOrhpanedRepositoriesClosure3x1(
  private val orphan: SharedRepositoryEntity
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      orphan.delete()
    }
  }
}
