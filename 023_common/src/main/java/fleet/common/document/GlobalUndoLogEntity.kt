package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity
import fleet.util.bifurcan.List

/**
 * The undo groups of one user that touched more than one document or file, newest last. One per
 * user; it goes away with its user.
 */
interface GlobalUndoLogEntity : SharedEntity {
  @Unique
  @CascadeDeleteBy
  var author: UserEntity
  var affectedDocuments: List<GlobalUndoGroup>
}
