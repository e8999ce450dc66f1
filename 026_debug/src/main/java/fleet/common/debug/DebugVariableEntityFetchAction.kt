package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.kernel.SharedEntity

/**
 * Deleted when its variable is deleted.
 */
interface DebugVariableEntityFetchAction : SharedEntity {
  @CascadeDeleteBy
  var variable: DebugVariableEntity
}
