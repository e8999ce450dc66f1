package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity

/**
 * Stores the dimensions of the terminal for each owner (frontend).
 */
interface TerminalOwnerEntity : SharedEntity {
  /**
   * Deleting the owner or the terminal deletes this record too.
   */
  @CascadeDeleteBy
  var owner: UserEntity?

  @Unique
  @CascadeDeleteBy
  var terminal: SharedEntity

  /**
   * Dimensions are stored per owner, so each frontend keeps its own size.
   */
  var columns: Int
  var rows: Int
  var clearTimestamp: Long
}
