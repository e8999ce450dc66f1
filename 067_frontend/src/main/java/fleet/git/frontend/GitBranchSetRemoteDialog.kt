/*
 * Declares a dialog entity holding a repository and a branch; the repository reference is marked
 * CascadeDeleteBy.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.frontend.layout.LegacyDialogEntity
import fleet.git.protocol.VcsBranch

interface GitBranchSetRemoteDialog : LegacyDialogEntity {

  @CascadeDeleteBy
  var repository: RepositoryEntity

  var branch: VcsBranch

}
