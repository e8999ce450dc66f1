/*
 * Initializer run on a diff pair inside a database change scope. It sets the pair's file address,
 * status and loaded flag, then links the pair to each parent entity.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.git.protocol.GitFileStatus
import fleet.kernel.cascadeDelete

class GitDiffPatchEntryCreateDiffClosure2x1(
  private val address: FileAddress,
  private val status: GitFileStatus,
  private val parents: Collection<Entity>,
  private val scope: ChangeScope,
) : (DiffPair) -> Unit {
  override fun invoke(pair: DiffPair) {
    with(scope) {
      pair.address = address
      // A new pair starts as not loaded.
      pair.loaded = false
      pair.status = status

      for (parent in parents) {
        // Registers each parent with cascadeDelete for this pair. An empty parents collection adds
        // no link.
        cascadeDelete(parent, pair)
      }
    }
  }
}
