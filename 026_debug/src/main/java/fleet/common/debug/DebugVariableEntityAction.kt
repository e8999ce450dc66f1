package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.api.Location
import fleet.kernel.SharedEntity

/**
 * Deleted whenever the variable it points to is deleted.
 */
interface DebugVariableEntityAction : SharedEntity {
  @CascadeDeleteBy
  var variable: DebugVariableEntity

  var location : Location?
}
