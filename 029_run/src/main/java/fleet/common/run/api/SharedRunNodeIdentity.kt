package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.kernel.SharedEntity

interface SharedRunNodeIdentity: SharedEntity {
  /**
   * Deleting the root deletes this identity, and deleting this identity deletes the root.
   */
  @CascadeDeleteBy
  @CascadeDelete
  var latestRoot: RunNodeEntity

  /**
   * Key is unique, so a key maps to one identity.
   */
  @Unique
  var key: String
}
